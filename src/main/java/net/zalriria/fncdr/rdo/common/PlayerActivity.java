/*
 * Player screen for one station. It picks a station id and hands it to the shared
 * ShoutCastPlayerMgr. On each resume it starts playback and a timer that refreshes position,
 * title, state and the play button about every 900 ms. A pending interstitial takes the screen
 * first, in which case playback is paused and starts only on the resume after the ad. Pausing
 * stops the timer and the manager's UI updates. The buttons go back, toggle play and pause, and
 * toggle the station as a favorite.
 */
package net.zalriria.fncdr.rdo.common;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.zalriria.fncdr.utilities.UtilHelper;

public class PlayerActivity extends AppCompatActivity implements View.OnClickListener
{
    private Button btnBack;
    private Button btnPlay;
    private Button btnFav;
    private TextView tvRsName;
    private TextView tvTitle;
    private TextView tvTimer;
    private TextView tvState;
    ImageView imgRdoLogo;


    private Timer updateTimer;
    MediaPlayer mpDelete;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        setupActionBar();

        InitializeActivity();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    private void InitializeActivity()
    {
        Typeface faFont = UtilHelper.getFontAwesomeFonts(this);

        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(AppInfo.getAdRequest());

        tvRsName = findViewById(R.id.tvRsName);
        tvState = findViewById(R.id.tvState);
        tvTitle = findViewById(R.id.tvTitle);
        tvTimer = findViewById(R.id.tvTimer);

        imgRdoLogo = findViewById(R.id.imgRdoLogo);

        btnBack = findViewById(R.id.btnBack);
        btnPlay = findViewById(R.id.btnPlay);
        btnFav = findViewById(R.id.btnFav);

        btnBack.setTypeface(faFont);
        btnPlay.setTypeface(faFont);
        btnFav.setTypeface(faFont);

        // The button stays disabled until the timer sees a prepared player, so play or pause
        // cannot be sent during preparation.
        btnPlay.setClickable(false);
        btnBack.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnFav.setOnClickListener(this);

        // The station comes from the intent extra, else the most recently played station, else the
        // first of all stations; 0 means nothing was found at that step. If all three give 0, the
        // activity finishes.
        int rId = getIntent().getIntExtra(ShoutCastPlayerMgr.RADIO_ID, 0);
        if (rId == 0)
        {
            List<RadioStation> lst = AppInfo.getRadioStationData().getRecentlyPlayed(this);
            if (lst.size() > 0) { rId = lst.get(0).radioId; }
            if (rId == 0)
            {
                lst = AppInfo.getRadioStationData().getAllRadioStations();
                if (lst.size() > 0) { rId = lst.get(0).radioId; }
            }
        }
        if (rId == 0) { this.finish(); }
        AppInfo.getPlayerMgr().setNextRsToPlay(rId);

        // The count cycles 1, 2, 0: from 2 the increment gives 3, which is above 2 and resets to
        // 0.
        AppInfo.playerStartCount += 1;
        if (AppInfo.playerStartCount > 2) { AppInfo.playerStartCount = 0; }
    }

    private void InitializePlayer()
    {
        // Makes sure the player exists before starting it on the station set in
        // InitializeActivity.
        AppInfo.getPlayerMgr().getOrCreateMediaPlayer();

        AppInfo.getPlayerMgr().startMediaPlayer();

        RadioStation rsPlaying = AppInfo.getPlayerMgr().getCurrentlyPlayingRs();

        if (rsPlaying != null)
        {
            tvRsName.setText(rsPlaying.rsName);
            imgRdoLogo.setImageResource(rsPlaying.logoImage);

            // The star glyph shows the stored favorite state of the current station.
            if (AppInfo.getRadioStationData().isFavorite(this, rsPlaying.radioId)) { btnFav.setText(R.string.fa_star); }
            else { btnFav.setText(R.string.fa_star_o); }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // showInterstitialAd uses up the ready flag. When the ad closes and this activity resumes
        // again, it returns false and the player starts.
        if (AppInfo.showInterstitialAd())
        {
            AppInfo.getPlayerMgr().pauseMediaPlayer();
        }
        else
        {
            mAdView.resume();
            InitializePlayer();
            StartUpdateTimer();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AppInfo.getPlayerMgr().stopUiUpdates();
        // A cancelled Timer cannot schedule again, which is why StartUpdateTimer makes a new Timer
        // on each resume.
        if (updateTimer != null) { updateTimer.cancel(); }

        mAdView.pause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mAdView.destroy();
    }

    private void StartUpdateTimer()
    {
        updateTimer = new Timer();
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                // The TimerTask runs on the timer's background thread, and views may only be
                // touched on the UI thread.
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        ShoutCastPlayerMgr pMgr = AppInfo.getPlayerMgr();
                        tvTimer.setText(pMgr.getPlayerPosition());
                        tvTitle.setText(pMgr.getCurrentTitle());
                        tvState.setText(pMgr.getPlayerState());
                        if (pMgr.isPrepared())
                        {
                            if (pMgr.isMediaPlaying()) { btnPlay.setText(R.string.fa_pause); }
                            else { btnPlay.setText(R.string.fa_play); }

                            if (!btnPlay.isClickable()) { btnPlay.setClickable(true); }
                        }
                        else
                        {
                            // While the player is preparing, the pause glyph shows and the button
                            // stays disabled.
                            btnPlay.setText(R.string.fa_pause);
                            if (btnPlay.isClickable()) { btnPlay.setClickable(false);  }
                        }

                    }
                });
            }
        };
        // The first run is immediate, then every 900 ms.
        updateTimer.scheduleAtFixedRate(task, 0, 900);
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();

        if (viewId == R.id.btnBack)
        {
            // The shared player is reset only when it is playing; a paused player is left as it
            // is.
            if (AppInfo.getPlayerMgr().isMediaPlaying())
            {
                AppInfo.getPlayerMgr().resetMediaPlayer();
            }
            this.finish();

        }
        else if (viewId == R.id.btnPlay)
        {
            // The button stays disabled until a later timer tick finds the manager prepared and
            // enables it again, which blocks repeated taps in between.
            btnPlay.setClickable(false);
            if (AppInfo.getPlayerMgr().isMediaPlaying()) { AppInfo.getPlayerMgr().pauseMediaPlayer(); }
            else { AppInfo.getPlayerMgr().startMediaPlayer(); }
        }
        else if (viewId == R.id.btnFav)
        {
            RadioStation rsPlaying = AppInfo.getPlayerMgr().getCurrentlyPlayingRs();
            if (rsPlaying != null)
            {
                if (AppInfo.getRadioStationData().isFavorite(this, rsPlaying.radioId))
                {
                    AppInfo.getRadioStationData().removeFromFavorite(this, rsPlaying.radioId);
                    btnFav.setText(R.string.fa_star_o);
                }
                else
                {
                    AppInfo.getRadioStationData().addToFavorite(this, rsPlaying.radioId);
                    btnFav.setText(R.string.fa_star);

                }
            }
        }
    }

    private void setupActionBar()
    {
        try
        {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
            {
                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(Constants.ACTION_BAR_BACKGROUND));
                actionBar.setBackgroundDrawable(colorDrawable);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        catch (Exception ex)
        {
            Log.e("SET ACTION BAR", ex.getMessage());
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.player, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow, enabled in setupActionBar, closes the screen without the player reset
            // done by the back button.
            case android.R.id.home:
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
