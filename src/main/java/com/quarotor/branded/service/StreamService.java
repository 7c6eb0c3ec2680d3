/*
 * Plays the live stream from StationManager.getStreamUrl, building a new MediaPlayer for each play
 * and releasing it on stop. It records the playing flag and LISTENLIVE in BrandedApplication
 * before publishing state under notification 1.
 */
package com.quarotor.branded.service;

import android.content.Intent;
import android.media.MediaPlayer;

import androidx.core.content.ContextCompat;

import com.quarotor.branded.BrandedApplication;
import com.quarotor.branded.R;
import com.quarotor.branded.helper.StationManager;
import com.quarotor.branded.receiver.NotificationPlayerBroadcastReceiver;

import java.io.IOException;

/** Plays the live stream that StationManager gives on the shared session. */
public class StreamService extends AndroidAutoService {
    private static final int NOTIFICATION_ID = 1;
    private MediaPlayer mPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other action, or none, does nothing.
        if ("com.quarotor.kean105.ACTION_PLAYER_PLAY".equals(intent.getAction())) {
            play();
        } else if ("com.quarotor.kean105.ACTION_PLAYER_STOP".equals(intent.getAction())) {
            stop();
        }
        return START_NOT_STICKY;
    }

    private void play() {
        BrandedApplication app = BrandedApplication.getContext();
        // One audio at a time: a playing podcast pauses.
        if (app.isPodcastPlaying()) {
            ContextCompat.startForegroundService(this, new Intent(this, PodcastService.class).setAction("com.quarotor.kean105.ACTION_PLAYER_STOP"));
        }
        // A new player per play rereads the saved stream URL, so a second play restarts the
        // stream.
        releasePlayer();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(StationManager.getStreamUrl());
        } catch (IOException e) {
            e.printStackTrace();
            // A bad URL falls through to stop, so the flag and published state end stopped.
            stop();
            return;
        }
        mPlayer.setOnPreparedListener(MediaPlayer::start);
        mPlayer.prepareAsync();
        // Set before preparation ends, as in the podcast service.
        app.setPlaying(true);
        app.setCurrentPlayer(BrandedApplication.PlayerType.LISTENLIVE);
        publishPlayerState(true);
    }

    private void stop() {
        // Releasing rather than pausing means the next play joins the live stream afresh instead
        // of resuming.
        releasePlayer();
        BrandedApplication.getContext().setPlaying(false);
        publishPlayerState(false);
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void publishPlayerState(boolean playing) {
        publishPlayerState(NOTIFICATION_ID, playing, BrandedApplication.PlayerType.LISTENLIVE,
                NotificationPlayerBroadcastReceiver.class, getString(R.string.app_name));
    }
}
