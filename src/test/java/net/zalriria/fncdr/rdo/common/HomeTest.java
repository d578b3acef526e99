/*
 * Drives the app from splash screen to home screen in Robolectric and checks what the home screen
 * shows and starts. This covers the station catalogue that the splash loads, the three tabs and
 * their rows, the action bar colour, the intents of a row tap and of each menu item, and a play
 * counter kept in shared preferences across resumes. Each test begins with Host.newProcess so that
 * static state in AppInfo and ShoutCastPlayerMgr left by an earlier test doesn't leak in.
 */
package net.zalriria.fncdr.rdo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.ActionBarContainer;
import android.widget.ImageView;

import net.zalriria.fncdr.rdo.hi.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
    @Before
    public void setUp() throws Exception
    {
        Host.newProcess();
    }

    @Test
    public void splashFillsTheCatalogueOpensHomeAndFinishesOnPause() throws Exception
    {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // leaveSplash waits until the splash starts the home screen, then pauses the splash; the
        // intent it starts carries the app's name in the "AppId" extra.
        assertEquals("Hindi Radio", Host.leaveSplash(splash).getStringExtra("AppId"));
        // The splash has filled AppInfo's catalogue with 28 stations, the number the home tab is
        // checked against below.
        assertEquals(28, AppInfo.getRadioStationData().getAllRadioStations().size());
        // The splash finishes on pause, so Back from the home screen doesn't return to it.
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void homeShowsThreeTabsAndStartsOnAllStations() throws Exception
    {
        MainActivity main = Host.launch().get();
        assertEquals("RECENT", main.mViewPager.getAdapter().getPageTitle(0));
        assertEquals("ALL STATIONS", main.mViewPager.getAdapter().getPageTitle(1));
        assertEquals("FAVOURITES", main.mViewPager.getAdapter().getPageTitle(2));
        // Index 1 is the middle tab, ALL STATIONS, where the home screen starts.
        assertEquals(1, main.mViewPager.getCurrentItem());
        assertEquals(28, Host.rows(main).size());
        // Rows join each station's name and description with " - ", and position 5 is the sixth
        // station.
        assertEquals("Taal Radio - Taal Radio", Host.rows(main).get(5));
        ImageView logo = (ImageView) Host.shownList(main).getAdapter().getView(5, null, null).findViewById(R.id.ivlogo);
        // The logo's resource id comes from the app module's R class, not from the common
        // package's R.
        assertEquals(net.zalriria.fncdr.rdo.hi.R.drawable.taalradio, shadowOf(logo.getDrawable()).getCreatedFromResId());
        ActionBarContainer bar = main.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        // The container has no public getter for its background, so the field is read by
        // reflection.
        ColorDrawable background = ReflectionHelpers.getField(bar, "mBackground");
        assertEquals(0xFF2962FF, background.getColor());
    }

    @Test
    public void tappingARowOpensThePlayerForThatStation() throws Exception
    {
        Intent intent = Host.tap(Host.launch().get(), 6);
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The row at position 6 opens the player for radio id 7.
        assertEquals(7, intent.getIntExtra(ShoutCastPlayerMgr.RADIO_ID, 0));
    }

    @Test
    public void menuOpensPlayerReviewAndExit() throws Exception
    {
        MainActivity main = Host.launch().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_player));
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // With nothing played yet, the player item's radio id reads 0, which getIntExtra also
        // returns when the extra is absent.
        assertEquals(0, player.getIntExtra(ShoutCastPlayerMgr.RADIO_ID, 0));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_review));
        Intent review = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        // The review item opens the store page for the app's package.
        assertEquals("market://details?id=net.zalriria.fncdr.rdo.hi", review.getDataString());

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_exit));
        // The exit item finishes the home screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void anInterstitialIsPreparedOnEverySecondResume() throws Exception
    {
        ActivityController<MainActivity> home = Host.launch();
        String counter = "net.zalriria.fncdr.rdo.pb.playCount";
        // The counter goes 1, 0, 1 over three resumes.
        assertEquals(1, home.get().getSharedPreferences(counter, 0).getInt(counter, -1));
        home.pause().resume();
        assertEquals(0, home.get().getSharedPreferences(counter, 0).getInt(counter, -1));
        // The ad server answers no fill, so there is no ad for the player to show.
        assertFalse(AppInfo.showInterstitialAd());
        home.pause().resume();
        assertEquals(1, home.get().getSharedPreferences(counter, 0).getInt(counter, -1));
        // None of these resumes starts an activity, since no interstitial is ever loaded.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }
}
