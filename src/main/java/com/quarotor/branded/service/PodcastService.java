/*
 * Plays one podcast episode with a MediaPlayer, driven by intent actions, and publishes its state
 * through the inherited publishPlayerState. Each command first looks up the selected podcast; play
 * resumes the paused player when it holds the same URL and otherwise starts afresh. Starting a
 * podcast sends StreamService its stop action, and StreamService pauses a playing podcast the same
 * way, so only one of them plays. The static helpers build the car's playlist and episode levels
 * from Realm and close the Realm they receive.
 */
package com.quarotor.branded.service;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.content.ContextCompat;

import com.quarotor.branded.BrandedApplication;
import com.quarotor.branded.model.Podcast;
import com.quarotor.branded.model.PodcastPlaylist;
import com.quarotor.branded.receiver.NotificationPodcastPlayerBroadcastReceiver;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.List;

/** Plays the selected podcast on the shared session, and lists the podcasts for the car. */
public class PodcastService extends AndroidAutoService {
    /**
     * Differs from the stream's 1, so each player has its own notification.
     */
    private static final int NOTIFICATION_ID = 2;
    private static final int JUMP_MS = 30000;
    private MediaPlayer mPlayer;
    /**
     * Assigned before mPlayer in start, so a non-null mPlayer always has a non-null mPodcast.
     */
    private Podcast mPodcast;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Podcast selected = BrandedApplication.getContext().getSelectedPodcast();
        switch (intent.getAction()) {
            // Remote play always restarts the selected episode from its start, even when that
            // episode is paused.
            case "com.quarotor.kean105.ACTION_PLAYER_PLAY_REMOTE":
                start(selected);
                break;
            case "com.quarotor.kean105.ACTION_PLAYER_PLAY":
                // Resumes the paused podcast when it is still the selected one.
                if (mPlayer != null && selected != null && selected.getPodcastURL().equals(mPodcast.getPodcastURL())) {
                    mPlayer.start();
                    playing();
                } else {
                    start(selected);
                }
                break;
            case "com.quarotor.kean105.ACTION_PLAYER_STOP":
                // pause keeps the player and its position for a later resume; the flag and state
                // drop to paused even when nothing was playing.
                if (mPlayer != null && mPlayer.isPlaying()) mPlayer.pause();
                BrandedApplication.getContext().setPodcastPlaying(false);
                publishPlayerState(false);
                break;
            case "com.quarotor.kean105.ACTION_PLAYER_BACKWARD":
                jump(-JUMP_MS);
                break;
            case "com.quarotor.kean105.ACTION_PLAYER_FORWARD":
                jump(JUMP_MS);
                break;
        }
        return START_NOT_STICKY;
    }

    private void start(Podcast podcast) {
        if (podcast == null) return;
        if (mPlayer != null) mPlayer.release();
        mPodcast = podcast;
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(podcast.getPodcastURL());
        } catch (IOException e) {
            e.printStackTrace();
            // No player is kept for a bad URL, so the next play takes this start path again.
            mPlayer = null;
            return;
        }
        // Audio begins only when async preparation ends, while playing() below already reports
        // playing.
        mPlayer.setOnPreparedListener(MediaPlayer::start);
        // Seeks publish the player's own state, so a jump while paused stays paused.
        mPlayer.setOnSeekCompleteListener(player -> publishPlayerState(player.isPlaying()));
        mPlayer.prepareAsync();
        playing();
    }

    private void playing() {
        BrandedApplication app = BrandedApplication.getContext();
        // One audio at a time: a playing stream stops.
        if (app.isPlaying()) {
            ContextCompat.startForegroundService(this, new Intent(this, StreamService.class).setAction("com.quarotor.kean105.ACTION_PLAYER_STOP"));
        }
        app.setPodcastPlaying(true);
        app.setCurrentPlayer(BrandedApplication.PlayerType.PODCASTS);
        publishPlayerState(true);
    }

    /** Seeks by the given time, kept within the podcast; the state follows once the seek completes. */
    private void jump(int ms) {
        // Clamps the target to the range from 0 to the duration. At 10 s, +30 s seeks to 40000 ms;
        // at 20 s, -30 s gives -10000 and seeks to 0.
        if (mPlayer != null) mPlayer.seekTo(Math.max(0, Math.min(mPlayer.getDuration(), mPlayer.getCurrentPosition() + ms)));
    }

    private void publishPlayerState(boolean playing) {
        publishPlayerState(NOTIFICATION_ID, playing, BrandedApplication.PlayerType.PODCASTS,
                NotificationPodcastPlayerBroadcastReceiver.class, mPodcast == null ? null : mPodcast.getTitle());
    }

    /** A podcast's state also holds its position and the car's two jump actions. */
    @Override
    protected void toggleMediaPlaybackState(boolean play) {
        // Position is 0 until a player exists; the one allowed action is the opposite of the
        // state.
        mSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(play ? PlaybackStateCompat.ACTION_PAUSE : PlaybackStateCompat.ACTION_PLAY)
                .setState(play ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                        mPlayer == null ? 0 : mPlayer.getCurrentPosition(), 1.0f)
                .addCustomAction(CUSTOM_ACTION_JUMP_BACKWARD, "Back 30 s", android.R.drawable.ic_media_rew)
                .addCustomAction(CUSTOM_ACTION_JUMP_FORWARD, "Forward 30 s", android.R.drawable.ic_media_ff)
                .build());
    }

    public static void generateAndroidAutoPlaylistItems(Result<List<MediaItem>> result, Realm realm, RealmResults<PodcastPlaylist> playlists, List<MediaItem> mediaItems, Context context) {
        // All items are built before the caller's Realm is closed, since the results come from it.
        for (PodcastPlaylist playlist : playlists) mediaItems.add(mediaItem(playlist.getId(), playlist.getTitle(), MediaItem.FLAG_BROWSABLE));
        realm.close();
        result.sendResult(mediaItems);
    }

    /** The podcasts of one playlist; each plays by its podcast id. */
    public static void generateAndroidAutoPodcastItems(Result<List<MediaItem>> result, Realm realm, String parentId, List<MediaItem> mediaItems, Context context) {
        for (Podcast podcast : realm.where(Podcast.class).equalTo("playlistId", parentId).findAll()) {
            mediaItems.add(mediaItem(podcast.getPodcastId(), podcast.getTitle(), MediaItem.FLAG_PLAYABLE));
        }
        realm.close();
        result.sendResult(mediaItems);
    }
}
