/*
 * Exercises the player screen in Robolectric against a home screen launched in setUp. It covers
 * connecting and playing, the elapsed time and title, pause and play, the favourites and recent
 * tabs, the menu's player item, Back and Up, and audio focus. ShadowMediaPlayer is told every
 * station's stream prepares in one second. StreamServer answers titles for two station URLs, so
 * the other stations fall back to their names. The home and player controllers are paused,
 * stopped, restarted and resumed by hand in the order Android drives them when screens switch, and
 * the main looper is idled for simulated time between steps.
 */
package net.zalriria.fncdr.rdo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import shoutcast.StreamServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest
{
    private ActivityController<MainActivity> home;
    /**
     * Replaced by each open call and paused in tearDown when set.
     */
    private ActivityController<PlayerActivity> player;
    private StreamServer server;

    @Before
    public void setUp() throws Exception
    {
        Host.newProcess();
        home = Host.launch();
        // The device plays every station's stream; it takes a second to prepare.
        for (RadioStation rs : AppInfo.getRadioStationData().getAllRadioStations())
        {
            // The ten-hour duration keeps any stream from ending during a test; the second
            // argument is the one-second preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(home.get(), Uri.parse(rs.rsUrl)),
                    new ShadowMediaPlayer.MediaInfo(36000000, 1000));
        }
        // URLs missing from this map get an empty metadata block.
        server = new StreamServer(Integer.getInteger("http.proxyPort"), Map.of(
                "http://63.143.36.2:8888/Hindi", "Artist A - Song One",
                "http://s1.desimusicmix.com:8012", "Artist B - Song Two"));
    }

    @After
    public void tearDown() throws IOException
    {
        if (player != null) { player.pause(); }
        server.close();
    }

    /** Leaves the player, if one is open, and opens it again with this intent from the home screen. */
    private PlayerActivity open(Intent intent) throws Exception
    {
        // A player that is already open is left first, so the earlier player stops and home
        // resumes before the next player starts, as happens when the user goes back and taps
        // again.
        if (player != null) { backHome(); }
        home.pause();
        player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        // Advancing the looper by one second lets the one-second preparation finish before waiting
        // for "Playing".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.waitFor(() -> text(R.id.tvState).equals("Playing"));
        return player.get();
    }

    private PlayerActivity open(int radioId) throws Exception
    {
        // Builds the same intent a row tap would, with the radio id as the only extra.
        return open(new Intent(home.get(), PlayerActivity.class).putExtra(ShoutCastPlayerMgr.RADIO_ID, radioId));
    }

    private String text(int viewId)
    {
        return ((TextView) player.get().findViewById(viewId)).getText().toString();
    }

    private void backHome()
    {
        // Stopping the player and then restarting and resuming home follows Android's order for
        // returning to a covered activity.
        player.pause().stop();
        home.restart().resume();
    }

    @Test
    public void tappedStationConnectsPlaysAndShowsTimeAndTitle() throws Exception
    {
        // Position 6 is radio id 7, shown as "Radio City - Hindi".
        Intent intent = Host.tap(home.get(), 6);
        home.pause();
        player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        // Before the looper advances, preparation is still pending and the state reads
        // "Connecting...".
        Host.waitFor(() -> text(R.id.tvState).equals("Connecting..."));
        assertEquals("Radio City - Hindi", text(R.id.tvRsName));
        ImageView logo = player.get().findViewById(R.id.imgRdoLogo);
        assertEquals(net.zalriria.fncdr.rdo.hi.R.drawable.radiocityhindi, shadowOf(logo.getDrawable()).getCreatedFromResId());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.waitFor(() -> text(R.id.tvState).equals("Playing"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of looper time move the timer to 0:00:03, in hours, minutes and seconds.
        Host.waitFor(() -> text(R.id.tvTimer).equals("0:00:03"));
        // The title comes from the StreamServer entry for this station's URL.
        Host.waitFor(() -> text(R.id.tvTitle).equals("Artist A - Song One"));
    }

    @Test
    public void titleIsTheStreamsOrElseTheStationName() throws Exception
    {
        open(12);
        Host.waitFor(() -> text(R.id.tvTitle).equals("Artist B - Song Two"));
        open(1);
        // Station 1's URL has no title on the server, so the station name is shown instead.
        Host.waitFor(() -> text(R.id.tvTitle).equals("Sai Bhakti Radio"));
    }

    @Test
    public void aStreamThatCannotBeOpenedShowsError() throws Exception
    {
        RadioStation rs = AppInfo.getRadioStationData().getRadioStationById(2);
        // Setting station 2's data source now throws. The player is built directly instead of
        // through open, because open waits for "Playing".
        ShadowMediaPlayer.addException(DataSource.toDataSource(home.get(), Uri.parse(rs.rsUrl)), new IOException("unreachable"));
        player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra(ShoutCastPlayerMgr.RADIO_ID, 2)).setup();
        Host.waitFor(() -> text(R.id.tvState).equals("Error!!!"));
    }

    @Test
    public void playButtonPausesAndPlaysAndVolumeKeysDriveMusic() throws Exception
    {
        PlayerActivity activity = open(7);
        // The player routes the volume keys to the music stream.
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        Host.waitFor(() -> text(R.id.btnPlay).equals("Pause"));
        activity.findViewById(R.id.btnPlay).performClick();
        Host.waitFor(() -> text(R.id.tvState).equals("Paused") && text(R.id.btnPlay).equals("Play"));
        // The second click is sent only once the button is clickable again.
        Host.waitFor(() -> activity.findViewById(R.id.btnPlay).isClickable());
        activity.findViewById(R.id.btnPlay).performClick();
        Host.waitFor(() -> text(R.id.tvState).equals("Playing"));
    }

    @Test
    public void favouriteButtonAddsAndRemovesTheStationFromTheFavouritesTab() throws Exception
    {
        PlayerActivity activity = open(7);
        // Home is switched to the Favourites tab here so that the resume in backHome shows that
        // tab's rows.
        home.get().mViewPager.setCurrentItem(2);
        // An empty star means the station isn't a favourite; a filled star means it is.
        assertEquals("☆ Favorite", text(R.id.btnFav));
        activity.findViewById(R.id.btnFav).performClick();
        assertEquals("★ Favorite", text(R.id.btnFav));
        backHome();
        // A single row for station 7, whose name and description are the same text.
        assertEquals(Collections.singletonList("Radio City - Hindi - Radio City - Hindi"), Host.rows(home.get()));

        activity = open(7);
        activity.findViewById(R.id.btnFav).performClick();
        assertEquals("☆ Favorite", text(R.id.btnFav));
        backHome();
        assertTrue(Host.rows(home.get()).isEmpty());
    }

    @Test
    public void recentTabListsPlayedStationsNewestFirst() throws Exception
    {
        open(7);
        open(12);
        // Playing station 7 again moves it to the front without a second row, so the order 7, 12,
        // 7, 1 lists as 1, 7, 12.
        open(7);
        open(1);
        backHome();
        home.get().mViewPager.setCurrentItem(0);
        // Another pause and resume fills the Recent tab's rows after switching to it.
        home.pause().resume();
        assertEquals(Arrays.asList("Sai Bhakti Radio - Sai Bhakti Radio", "Radio City - Hindi - Radio City - Hindi",
                "Desi Music Mix! - Desi Radio playing Hindi music, 24/7!"), Host.rows(home.get()));
    }

    @Test
    public void playerFromTheMenuOpensTheMostRecentElseTheFirstStation() throws Exception
    {
        home.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_player));
        open(shadowOf(home.get()).getNextStartedActivity());
        // With nothing played in this process yet, the menu opens the first station, "Sai Bhakti
        // Radio".
        assertEquals("Sai Bhakti Radio", text(R.id.tvRsName));
        open(12);
        backHome();
        home.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_player));
        open(shadowOf(home.get()).getNextStartedActivity());
        // After station 12 has been played, the menu opens it as the most recent.
        assertEquals("Desi Music Mix!", text(R.id.tvRsName));
    }

    @Test
    public void backResetsAPlayingPlayerAndTheUpArrowLeaves() throws Exception
    {
        Activity activity = open(7);
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
        // Back on a playing player stops playback and clears the current station.
        assertFalse(AppInfo.getPlayerMgr().isMediaPlaying());
        assertNull(AppInfo.getPlayerMgr().getCurrentlyPlayingRs());

        // A paused player is left as it is.
        activity = open(12);
        AppInfo.getPlayerMgr().pauseMediaPlayer();
        activity.findViewById(R.id.btnBack).performClick();
        // After a pause, Back keeps station 12 as the current station.
        assertEquals(12, AppInfo.getPlayerMgr().getCurrentlyPlayingRs().radioId);

        activity = open(12);
        // The Up arrow arrives as android.R.id.home and finishes the player.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void losingAudioFocusPausesAndRegainingItPlays() throws Exception
    {
        open(7);
        // The listener is taken from the last audio focus request made through the shadow
        // AudioManager.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) home.get().getSystemService(Activity.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(AppInfo.getPlayerMgr().isMediaPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(AppInfo.getPlayerMgr().isMediaPlaying());
        // A transient loss pauses just like a permanent one.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(AppInfo.getPlayerMgr().isMediaPlaying());
    }
}
