/*
 * Plays one internet radio station at a time through a single static MediaPlayer and reports its
 * title, position and state for display. The caller sets a station id with setNextRsToPlay, calls
 * prepareMediaPlayer to supply a context, and then getOrCreateMediaPlayer, which resets the
 * player, records the station as recently played and starts asynchronous preparation. Playback
 * starts in the prepared callback, and audio focus changes pause or resume it. A Timer polls the
 * stream's title every seven seconds and hands it to a Handler that updates the static title
 * string. Player, station and context are static, while the status flags belong to each instance.
 */
package net.zalriria.fncdr.rdo.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ShoutCastPlayerMgr {
    /**
     * Shared by every instance; its listeners write the flags of the instance that first created
     * it.
     */
    private static MediaPlayer player;
    private static RadioStation _rsPlaying;
    private boolean isPreparedflag = false;
    private boolean isBuffering = false;
    private boolean isError = false;
    /**
     * Id requested for the next play; 0 means none has been chosen.
     */
    private static int _nextRsToPlay = 0;
    private static Context _mainContext;
    /**
     * Parsed stream address used for title polling; null disables polling.
     */
    private static URL _rUrl;
    private static AudioManager _audioMgr;

    public static final String RADIO_ID = "net.zalriria.fncdr.rdo.RadioId";

    public void setNextRsToPlay(int rid) {
        _nextRsToPlay = rid;
    }

    /**
     * Must run before getOrCreateMediaPlayer, which needs the context stored here. Both the player
     * and the audio focus request are created only once, when their static fields are still null.
     */
    public void prepareMediaPlayer(Context ctx) {
        _mainContext = ctx;
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Preparation is asynchronous, so playback can only begin here, once
                    // prepareAsync has finished.
                    isPreparedflag = true;
                    startMediaPlayer();
                }
            });

            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    // Any info code other than buffering start clears the flag, including
                    // buffering end.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        isBuffering = true;
                    } else {
                        isBuffering = false;
                    }
                    return false;
                }
            });
        }

        if (_audioMgr == null) {
            _audioMgr = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                    try {
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            pauseMediaPlayer();

                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            pauseMediaPlayer();

                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {

                        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                            startMediaPlayer();

                        }
                    } catch (Exception e) {
                        Log.e("Audio Focus Change", e.getMessage());
                    }
                }
            };

            // Request audio focus for playback
            _audioMgr.requestAudioFocus(afChangeListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Throws when prepareMediaPlayer has never stored a context.
     */
    public void getOrCreateMediaPlayer() {
        if (_mainContext == null) {
            Log.e("NULL CTX", "Context must be initialized!!!");
            throw new NullPointerException("Context must be initialized!!!");
        }
        prepareMediaPlayer(_mainContext);
        playAssignedRadioStation(_mainContext);
    }

    /**
     * Decides whether the current stream can keep playing. It restarts when nothing is playing,
     * when a different positive id was requested, after an error, or when the player reports audio
     * session 0. An id that is not in the catalog leaves the player reset and idle.
     */
    private void playAssignedRadioStation(Context ctx) {
        boolean reStartPlayer = false;

        if (_rsPlaying == null) {
            reStartPlayer = true;
        } else if (_nextRsToPlay > 0 && _rsPlaying.radioId != _nextRsToPlay) {
            reStartPlayer = true;
        }

        if (isError || reStartPlayer || player.getAudioSessionId() == 0) {
            resetMediaPlayer();
            _rsPlaying = AppInfo.getRadioStationData().getRadioStationById(_nextRsToPlay);

            if (_rsPlaying != null) {
                try {
                    _rUrl = new URL(_rsPlaying.rsUrl);

                } catch (MalformedURLException e) {
                    // A malformed address only disables title polling; playback is still attempted
                    // through the Uri.
                    _rUrl = null;
                }
                // The station is recorded as recently played before its source is opened, so a
                // failed connection is still listed.
                AppInfo.getRadioStationData().AddToRecentlyPlayed(ctx, _nextRsToPlay);
                Uri rUri = Uri.parse(_rsPlaying.rsUrl);
                try {
                    player.setDataSource(ctx, rUri);
                    player.prepareAsync();
                } catch (Exception e) {
                    isError = true;
                }
            }
        }
        // Runs even when the stream is kept, so polling restarts and the title resets to its
        // placeholder.
        startIcyThread();
    }

    private static String currentTitle = "Waiting for Title ... ";

    public String getCurrentTitle() {

        return currentTitle;
    }

    /**
     * Formats milliseconds as h:mm:ss. Example: 3725000 ms gives 3725 s, then 62 min and 1 h,
     * leaving 2 min and 5 s, which prints as "1:02:05". Any exception keeps "0:00:00".
     */
    public String getPlayerPosition() {
        String result = "0:00:00";
        try {
            if (player != null && _rsPlaying != null) {
                long pos = player.getCurrentPosition();
                int rSec = (int) (pos / 1000);
                int rMin = rSec / 60;
                int rHour = rMin / 60;
                rMin = rMin % 60;
                rSec = rSec % 60;
                result = String.format(Locale.getDefault(), "%d:%02d:%02d", rHour, rMin, rSec);
            }
        } catch (Exception ex) {
            //do nothing
        }
        return result;
    }

    /**
     * Checks in order: error, then not yet prepared, then paused, buffering or playing.
     */
    public String getPlayerState() {
        String currentState = "Error!!!";
        if (!isError) {
            if (!isPreparedflag) {
                currentState = "Connecting...";
            } else {
                if (isMediaPlaying()) {
                    if (isBuffering) {
                        currentState = "Buffering...";
                    } else {
                        currentState = "Playing";
                    }
                } else {
                    currentState = "Paused";
                }
            }
        }
        return currentState;
    }

    public RadioStation getCurrentlyPlayingRs() {
        return _rsPlaying;
    }

    public boolean isMediaPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isPrepared() {
        return isPreparedflag;
    }

    public void startMediaPlayer() {
        if (!isMediaPlaying()) {
            try {
                player.start();
            } catch (Exception e) {
                // The error flag makes the next playAssignedRadioStation reset and reload the
                // stream.
                isError = true;
            }
        }

    }

    public void pauseMediaPlayer() {
        if (isMediaPlaying()) {
            try {
                player.pause();
            } catch (Exception e) {
                isError = true;
            }
        }
    }

    /**
     * Returns the player to its idle state so that a new data source can be set, clears every
     * status flag and stops title polling.
     */
    public void resetMediaPlayer() {
        _rsPlaying = null;
        if (player != null) {
            player.reset();
        }
        isError = false;
        isBuffering = false;
        isPreparedflag = false;
        stopUiUpdates();
    }

    public void stopUiUpdates() {
        if (icyTimer != null) {
            icyTimer.cancel();
            icyTimer.purge();
            // Cleared so that startIcyThread creates a new Timer; a cancelled Timer cannot be
            // scheduled again.
            icyTimer = null;
        }
        currentTitle = "Waiting for Title ... ";
    }

    private Timer icyTimer;
    /**
     * Created without an explicit Looper, so messages are handled on the thread that first loads
     * this class rather than on the timer thread. An empty or null title falls back to the station
     * name, or to "Waiting ... " when no station is set.
     */
    private final static Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            currentTitle = (String) msg.obj;
            if (currentTitle == null || currentTitle.length() < 1) {
                if (_rsPlaying != null) {
                    currentTitle = _rsPlaying.rsName;
                } else {
                    currentTitle = "Waiting ... ";
                }

            }
        }
    };

    /**
     * Stops any earlier polling first, so at most one Timer exists per instance. The first poll
     * runs at once, then every 7000 ms, with getTitle called on the timer's background thread.
     */
    private void startIcyThread() {
        stopUiUpdates();

        if (_rsPlaying == null || _rUrl == null) {
            return;
        }

        final IcyStreamMetaData icy = new IcyStreamMetaData(_rUrl);
        icyTimer = new Timer();
        icyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = handle.obtainMessage();
                if (icy != null) {
                    msg.obj = icy.getTitle();
                    handle.sendMessage(msg);
                }
            }
        }, 0, 7000);
    }
}
