/*
 * Checks the rate prompt across repeated starts of the home screen. No prompt shows on the first
 * four starts and one shows on the fifth. Later restarts the count, Rate opens the store page and
 * ends the prompts, and No thanks ends them as well. Each start builds MainActivity directly,
 * without the splash, and the launch count persists between starts within a test.
 */
package net.zalriria.fncdr.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import net.zalriria.fncdr.rdo.common.Host;
import net.zalriria.fncdr.rdo.common.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingHelperTest
{
    private MainActivity home;

    @Before
    public void setUp() throws Exception
    {
        Host.newProcess();
    }

    /** Starts the home screen as often as given; returns the rate prompt that the last start shows. */
    private AlertDialog startHome(int times)
    {
        for (int i = 0; i < times; i++)
        {
            // The latest dialog is cleared before each start, so the method returns the last
            // start's prompt, or null when that start showed none.
            ShadowAlertDialog.reset();
            home = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void answer(AlertDialog prompt, int button)
    {
        prompt.getButton(button).performClick();
        // AlertDialog delivers a button click through a message on the main looper, so idling runs
        // the button's listener.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void asksOnTheFifthStartLaterAsksFiveStartsOnAndRateOpensTheMarket()
    {
        assertNull(startHome(4));
        answer(startHome(1), DialogInterface.BUTTON_NEUTRAL);
        // Later reset the count to zero, so four more starts show nothing and the fifth shows the
        // prompt again.
        assertNull(startHome(4));
        answer(startHome(1), DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=net.zalriria.fncdr.rdo.hi", market.getDataString());
        // After Rate, even six further starts show no prompt.
        assertNull(startHome(6));
    }

    @Test
    public void noThanksStopsAsking()
    {
        answer(startHome(5), DialogInterface.BUTTON_NEGATIVE);
        assertNull(startHome(6));
    }
}
