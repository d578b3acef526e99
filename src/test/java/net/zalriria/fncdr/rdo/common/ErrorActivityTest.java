/*
 * Checks the offline path of the home screen in Robolectric. With no active network, the home
 * screen starts the error screen; Try again leads back to a home screen that checks again, and
 * Exit makes the home screen finish. The network is switched between steps through the shadow
 * ConnectivityManager. The home and error controllers are paused and resumed by hand, in the order
 * Android would drive them when one screen covers the other.
 */
package net.zalriria.fncdr.rdo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
public class ErrorActivityTest
{
    private final ConnectivityManager connectivity = (ConnectivityManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Shadow of the same ConnectivityManager the app reads, so setting the active network here
     * changes what the home screen sees.
     */
    private final ShadowConnectivityManager network = shadowOf(connectivity);

    /**
     * Asserts that the home screen's last started activity is the error screen, pauses home as a
     * covered activity would be, and builds the error activity from that same intent.
     */
    private ActivityController<ErrorActivity> errorScreen(ActivityController<MainActivity> home)
    {
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), intent.getComponent().getClassName());
        home.pause();
        return Robolectric.buildActivity(ErrorActivity.class, intent).setup();
    }

    /**
     * Each button must finish the error screen; the error screen is then paused and home resumed,
     * which is the point where the home screen reacts to the network state or to Exit.
     */
    private void press(ActivityController<ErrorActivity> error, int buttonId, ActivityController<MainActivity> home)
    {
        error.get().findViewById(buttonId).performClick();
        assertTrue(error.get().isFinishing());
        error.pause();
        home.resume();
    }

    @Test
    public void offlineHomeOpensErrorWhereTryAgainChecksAgainAndExitCloses() throws Exception
    {
        Host.newProcess();
        // The default active network is kept so it can be restored later; setting null makes the
        // device look offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        ActivityController<MainActivity> home = Host.launch();
        String counter = "net.zalriria.fncdr.rdo.pb.playCount";
        press(errorScreen(home), R.id.btnTryAgain, home);
        ActivityController<ErrorActivity> error = errorScreen(home);

        network.setActiveNetworkInfo(online);
        press(error, R.id.btnTryAgain, home);
        // Once back online, the resume starts no activity and the home screen's play counter reads
        // 1.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        assertEquals(1, home.get().getSharedPreferences(counter, 0).getInt(counter, -1));

        network.setActiveNetworkInfo(null);
        // A pause and resume while offline sends home to the error screen again.
        home.pause().resume();
        press(errorScreen(home), R.id.btnExit, home);
        assertTrue(home.get().isFinishing());

        network.setActiveNetworkInfo(online);
        // A new launch in the same process is not finishing, so Exit closes only the home screen
        // it returned to.
        assertFalse(Host.launch().get().isFinishing());
    }
}
