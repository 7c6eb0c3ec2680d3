/*
 * Exposes the app's content to Android Auto and other media browsers, and turns their commands
 * into intents for the two playback services. onCreate builds or reuses one MediaSessionCompat
 * stored on BrandedApplication, registers its token with the browser framework and routes session
 * callbacks to play, resume and stop helpers. Those helpers choose StreamService or PodcastService
 * from the application's current player type. onLoadChildren builds a browse tree whose shape
 * depends on Utility.isRadiopup(): a stations tree of markets, genres and favourites, or Listen
 * Live plus sorted podcast playlists. publishPlayerState keeps the session's playback state and a
 * foreground notification in step with whichever player reports a change.
 */
package com.quarotor.branded.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.quarotor.branded.BrandedApplication;
import com.quarotor.branded.R;
import com.quarotor.branded.helper.Analytics;
import com.quarotor.branded.helper.StationManager;
import com.quarotor.branded.helper.Utility;
import com.quarotor.branded.model.Podcast;
import com.quarotor.branded.model.PodcastPlaylist;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class AndroidAutoService extends MediaBrowserServiceCompat {
    /**
     * Set in setupMediaSession and reused by publishPlayerState to link the media-style
     * notification to the same session, so it stays null until onCreate has run.
     */
    private MediaSessionCompat.Token mSessionToken;
    /**
     * Ids of the fixed browse nodes. onLoadChildren compares parentId against them, and any id
     * that matches none is passed on to the station or podcast helpers unchanged.
     */
    private static final String ROOT_MEDIA_ID = "rootMediaId";
    private static final String LISTEN_LIVE_MEDIA_ID = "listenLiveMediaId";
    private static final String PODCASTS_MEDIA_ID = "podcastsMediaId";
    private static final String MARKETS_MEDIA_ID = "marketsMediaId";
    private static final String GENRES_MEDIA_ID = "genresMediaId";
    public static final String FAVORITES_MEDIA_ID = "favoritesMediaId";
    /**
     * Names compared in onCustomAction, where each becomes a backward or forward action for
     * PodcastService.
     */
    public static final String CUSTOM_ACTION_JUMP_BACKWARD = "jumpBack30";
    public static final String CUSTOM_ACTION_JUMP_FORWARD = "jumpForward30";
    /**
     * Holds the same instance as the one stored on BrandedApplication, so every holder of that
     * reference drives one session.
     */
    protected MediaSessionCompat mSession;
    protected MediaControllerCompat mController;

    @Override
    public void onCreate() {
        super.onCreate();
        // The session is set up here so that its token is registered before any browser client
        // connects.
        setupMediaSession();
    }

    private void setupMediaSession() {
        ComponentName mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName());
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Reuse the application-wide session if one already exists
        if (BrandedApplication.getContext().getmSession() == null) {
            mSession = new MediaSessionCompat(this, "tsm media session");
            // The new session is stored on the application at once, so a later onCreate takes the
            // else branch instead of making a second session.
            BrandedApplication.getContext().setmSession(mSession);
        } else {
            mSession = BrandedApplication.getContext().getmSession();
        }

        mController = new MediaControllerCompat(this, mSession.getSessionToken());
        // These flags route hardware media buttons and transport controls from the connected car
        // to mMediaSessionCallback.
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mSession.setActive(true);

        mSessionToken = mSession.getSessionToken();
        setSessionToken(mSessionToken);
        // Setting the callback on a reused session replaces whatever callback was set on it
        // before, so this service now receives every command.
        mSession.setCallback(mMediaSessionCallback);
    }

    /**
     * Maps session commands to the play, resume and stop helpers. Play, pause, stop, play-from-id
     * and play-from-search are logged as "android auto" events only when the device is in car UI
     * mode, so the same commands from other controllers go unlogged.
     */
    private MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            super.onPlay();
            System.out.println("PLAY");
            resumeAndroidAuto();
            if (Utility.isCarUiMode(AndroidAutoService.this)) Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("play", "android auto", AndroidAutoService.this);
        }

        @Override
        public void onPause() {
            super.onPause();
            System.out.println("PAUSE");
            stopAndroidAuto();
            if (Utility.isCarUiMode(AndroidAutoService.this)) Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("pause", "android auto", AndroidAutoService.this);
        }

        @Override
        public void onStop() {
            super.onStop();
            System.out.println("STOP");
            stopAndroidAuto();
            // Stop is reported with the same "pause" label as onPause.
            if (Utility.isCarUiMode(AndroidAutoService.this)) Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("pause", "android auto", AndroidAutoService.this);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            super.onPlayFromMediaId(mediaId, extras);
            System.out.println("PLAY FROM MEDIA ID: " + mediaId);
            playAndroidAuto(mediaId);
            if (Utility.isCarUiMode(AndroidAutoService.this)) Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("play", "android auto", AndroidAutoService.this);
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            super.onPlayFromSearch(query, extras);
            System.out.println("PLAY FROM SEARCH");
            // The query is not used: a search request simply resumes whichever player is current.
            resumeAndroidAuto();
            if (Utility.isCarUiMode(AndroidAutoService.this)) Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("play", "android auto", AndroidAutoService.this);
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            super.onCustomAction(action, extras);
            // Both jumps go to PodcastService without checking the current player. A failed start
            // is printed rather than thrown out of the callback.
            if (action.equals(CUSTOM_ACTION_JUMP_BACKWARD)) {
                Intent playerIntent = new Intent(AndroidAutoService.this, PodcastService.class);
                playerIntent.setAction("com.quarotor.kean105.ACTION_PLAYER_BACKWARD");
                try {
                    ContextCompat.startForegroundService(AndroidAutoService.this, playerIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (action.equals(CUSTOM_ACTION_JUMP_FORWARD)) {
                Intent playerIntent = new Intent(AndroidAutoService.this, PodcastService.class);
                playerIntent.setAction("com.quarotor.kean105.ACTION_PLAYER_FORWARD");
                try {
                    ContextCompat.startForegroundService(AndroidAutoService.this, playerIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            // Only ACTION_MEDIA_BUTTON intents carrying a key-down event are handled. Key-up
            // events and other keys reach return false without calling the superclass, so they are
            // reported as unhandled.
            if ((null != mSession) && Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
                KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if ((null != event) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    int keyCode = event.getKeyCode();
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                        // Play/pause toggling reads both players' flags, so it pauses a playing
                        // podcast too, and logs under "lock screen".
                        if (BrandedApplication.getContext().isPlaying() || BrandedApplication.getContext().isPodcastPlaying()) {
                            // Whichever flag was true, stopAndroidAuto pauses only the player
                            // marked as current.
                            stopAndroidAuto();
                            Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("pause", "lock screen", AndroidAutoService.this);
                        } else {
                            resumeAndroidAuto();
                            Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("play", "lock screen", AndroidAutoService.this);
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
                        // The explicit stop, play and pause keys act directly and log no
                        // analytics, unlike the play/pause toggle.
                        stopAndroidAuto();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                        resumeAndroidAuto();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                        stopAndroidAuto();
                        return true;
                    }
                }
            }
            return false;
        }
    };

    /**
     * Handles media-button broadcasts: an intent with the right action and a key event is ended
     * with abortBroadcast, which has effect only when the broadcast is ordered.
     */
    public class MediaButtonIntentReceiver extends BroadcastReceiver {
        private KeyEvent event;
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Other actions and intents without a key event return before abortBroadcast, so those
            // broadcasts go on to other receivers.
            if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) return;

            event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) return;

            try {
                int action = event.getAction();
                System.out.println(action);
            } catch (Exception e) {
            }

            abortBroadcast();
        }
    }

    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root id with no extras. onLoadChildren recognises that id as
        // the top of the tree.
        return new MediaBrowserServiceCompat.BrowserRoot(ROOT_MEDIA_ID, null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        // This Realm instance is closed here on the root, markets and genres paths; other branches
        // pass it on to the helpers.
        Realm realm = Realm.getDefaultInstance();
        // Selects one of two trees: station folders, or a single live stream with podcasts.
        if (Utility.isRadiopup()) {
            if (parentId.equals(ROOT_MEDIA_ID)) {
                // Three browsable folders, all using the listen-live icon. Opening one calls this
                // method again with that folder's id as parentId.
                MediaDescriptionCompat.Builder marketsBuilder = new MediaDescriptionCompat.Builder();
                marketsBuilder.setMediaId(MARKETS_MEDIA_ID);
                marketsBuilder.setIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.android_auto_listen_live));
                marketsBuilder.setTitle("Browse A-Z");
                mediaItems.add(new MediaBrowserCompat.MediaItem(marketsBuilder.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

                MediaDescriptionCompat.Builder genresBuilder = new MediaDescriptionCompat.Builder();
                genresBuilder.setMediaId(GENRES_MEDIA_ID);
                genresBuilder.setIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.android_auto_listen_live));
                genresBuilder.setTitle("Genres");
                mediaItems.add(new MediaBrowserCompat.MediaItem(genresBuilder.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

                MediaDescriptionCompat.Builder favoritesBuilder = new MediaDescriptionCompat.Builder();
                favoritesBuilder.setMediaId(FAVORITES_MEDIA_ID);
                favoritesBuilder.setIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.android_auto_listen_live));
                favoritesBuilder.setTitle("Favorites");
                mediaItems.add(new MediaBrowserCompat.MediaItem(favoritesBuilder.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

                realm.close();
                result.sendResult(mediaItems);
            } else if (parentId.equals(MARKETS_MEDIA_ID)) {
                StationManager.generateAndroidAutoMarketItems(result, mediaItems);
                realm.close();
            } else if (parentId.equals(GENRES_MEDIA_ID)) {
                StationManager.generateAndroidAutoGenreItems(result, mediaItems);
                realm.close();
            } else if (parentId.equals(FAVORITES_MEDIA_ID)) {
                // Favourites and every unmatched id take the same call. The helper receives
                // parentId to tell them apart.
                StationManager.generateAndroidAutoStationItems(result, realm, parentId, mediaItems, this);
            } else {
                StationManager.generateAndroidAutoStationItems(result, realm, parentId, mediaItems, this);
            }
        } else {
            // Playlists are queried and sorted by title before branching, because the root needs
            // only their count while the podcasts level passes them on.
            final RealmResults<PodcastPlaylist> results = realm.where(PodcastPlaylist.class).findAll().sort("title", Sort.ASCENDING);
            if (parentId.equals(ROOT_MEDIA_ID)) {
                MediaDescriptionCompat.Builder description = new MediaDescriptionCompat.Builder();
                description.setMediaId(LISTEN_LIVE_MEDIA_ID);
                description.setIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.android_auto_listen_live));
                description.setTitle("Listen Live");
                // Listen Live is playable rather than browsable, so tapping it calls
                // onPlayFromMediaId with LISTEN_LIVE_MEDIA_ID.
                mediaItems.add(new MediaBrowserCompat.MediaItem(description.build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));

                // The Podcasts folder is added only when at least one playlist is stored. With
                // none, the root holds Listen Live alone.
                if (results.size() > 0) {
                    MediaDescriptionCompat.Builder podcastsDescription = new MediaDescriptionCompat.Builder();
                    podcastsDescription.setMediaId(PODCASTS_MEDIA_ID);
                    podcastsDescription.setIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.android_auto_podcasts));
                    podcastsDescription.setTitle("Podcasts");
                    mediaItems.add(new MediaBrowserCompat.MediaItem(podcastsDescription.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
                }

                realm.close();
                result.sendResult(mediaItems);
            } else if (parentId.equals(PODCASTS_MEDIA_ID)) {
                PodcastService.generateAndroidAutoPlaylistItems(result, realm, results, mediaItems, this);
            } else {
                // Any other parentId goes to the podcast-item helper exactly as received.
                PodcastService.generateAndroidAutoPodcastItems(result, realm, parentId, mediaItems, this);
            }
        }
    }

    /**
     * Starts playback for a media id picked in the browse tree. In the stations tree every id is
     * passed to StationManager.saveStreamUrl before StreamService is told to play. In the other
     * tree, Listen Live plays the stream and any other id is looked up as a Podcast by podcastId.
     * Every service start is wrapped so that a failure is printed instead of thrown.
     */
    private void playAndroidAuto(String mediaId) {
        if (Utility.isRadiopup()) {
            StationManager.saveStreamUrl(mediaId);

            Intent playerIntent = new Intent(AndroidAutoService.this, StreamService.class);
            playerIntent.setAction("com.quarotor.kean105.ACTION_PLAYER_PLAY");
            try {
                ContextCompat.startForegroundService(AndroidAutoService.this, playerIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (mediaId.equals(LISTEN_LIVE_MEDIA_ID)) {
                System.out.println("SHOULD PLAY LISTEN LIVE");
                Intent playerIntent = new Intent(AndroidAutoService.this, StreamService.class);
                playerIntent.setAction("com.quarotor.kean105.ACTION_PLAYER_PLAY");
                try {
                    ContextCompat.startForegroundService(AndroidAutoService.this, playerIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Realm realm = Realm.getDefaultInstance();
                // findFirst returns null for an id with no matching podcast, and then nothing
                // plays. The Realm instance is closed on both paths.
                Podcast podcast = realm.where(Podcast.class).equalTo("podcastId", mediaId).findFirst();
                if (podcast != null) {
                    // Only the podcast's URL is stored. Playback starts only if the application
                    // then returns a selected podcast for it.
                    BrandedApplication.getContext().setSelectedPodcastURL(podcast.getPodcastURL());
                    if (BrandedApplication.getContext().getSelectedPodcast() != null) {
                        System.out.println("SHOULD PLAY PODCAST");
                        Intent playerIntent = new Intent(AndroidAutoService.this, PodcastService.class);
                        // A matched podcast is started with the remote play action, while
                        // resumeAndroidAuto uses the plain play action.
                        playerIntent.setAction("com.quarotor.kean105.ACTION_PLAYER_PLAY_REMOTE");
                        try {
                            ContextCompat.startForegroundService(AndroidAutoService.this, playerIntent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                realm.close();
            }
        }
    }

    /**
     * Resumes whichever service the application marks as current: PodcastService for PODCASTS, and
     * StreamService for any other value, null included.
     */
    private void resumeAndroidAuto() {
        if (BrandedApplication.getContext().getCurrentPlayer() == BrandedApplication.PlayerType.PODCASTS) {
            Intent playerIntent = new Intent(AndroidAutoService.this, PodcastService.class);
            playerIntent.setAction("com.quarotor.kean105.ACTION_PLAYER_PLAY");
            try {
                ContextCompat.startForegroundService(AndroidAutoService.this, playerIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Intent playerIntent = new Intent(AndroidAutoService.this, StreamService.class);
            playerIntent.setAction("com.quarotor.kean105.ACTION_PLAYER_PLAY");
            try {
                ContextCompat.startForegroundService(AndroidAutoService.this, playerIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends a stop only to the current player, and only while it reports playing, so a pause while
     * idle starts no service. With no current player, or a type other than these two, nothing is
     * sent.
     */
    private void stopAndroidAuto() {
        if (BrandedApplication.getContext().getCurrentPlayer() == BrandedApplication.PlayerType.PODCASTS) {
            if (BrandedApplication.getContext().isPodcastPlaying()) {
                Intent playerIntent = new Intent(AndroidAutoService.this, PodcastService.class);
                playerIntent.setAction("com.quarotor.kean105.ACTION_PLAYER_STOP");
                try {
                    ContextCompat.startForegroundService(AndroidAutoService.this, playerIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (BrandedApplication.getContext().getCurrentPlayer() == BrandedApplication.PlayerType.LISTENLIVE) {
            if (BrandedApplication.getContext().isPlaying()) {
                Intent playerIntent = new Intent(AndroidAutoService.this, StreamService.class);
                playerIntent.setAction("com.quarotor.kean105.ACTION_PLAYER_STOP");
                try {
                    ContextCompat.startForegroundService(AndroidAutoService.this, playerIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Publishes a minimal playback state. Playing offers only pause; otherwise the state is
     * stopped and offers only play. Position is always 0 and speed 1.0.
     */
    protected void toggleMediaPlaybackState(boolean play) {
        PlaybackStateCompat state;
        if (play) {
            state = new PlaybackStateCompat
                    .Builder()
                    .setActions(PlaybackStateCompat.ACTION_PAUSE)
                    .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1.0f)
                    .build();
        } else {
            state = new PlaybackStateCompat
                    .Builder()
                    .setActions(PlaybackStateCompat.ACTION_PLAY)
                    .setState(PlaybackStateCompat.STATE_STOPPED, 0, 1.0f)
                    .build();
        }
        mSession.setPlaybackState(state);
    }

    /**
     * Builds an item with only an id and a title and no icon. The flags decide whether it is
     * browsable or playable.
     */
    public static MediaBrowserCompat.MediaItem mediaItem(String mediaId, CharSequence title, int flags) {
        return new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder().setMediaId(mediaId).setTitle(title).build(), flags);
    }

    /**
     * Follows a player's change: while it is the current player, the session's state follows it and
     * its foreground notification offers Stop or Play, a broadcast to the given receiver; a player
     * that another one has replaced drops its notification.
     */
    protected void publishPlayerState(int notificationId, boolean playing, BrandedApplication.PlayerType player,
                                      Class<? extends BroadcastReceiver> receiver, CharSequence title) {
        // A player that is not current still updates its own notification but never changes the
        // session state, so it cannot override what the car shows.
        boolean current = BrandedApplication.getContext().getCurrentPlayer() == player;
        if (current) toggleMediaPlaybackState(playing);
        // Creating a channel whose id already exists is allowed and leaves its settings in place,
        // so each call only makes sure "player" exists before the notification uses it.
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("player", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        // The button offers the opposite of the new state. For example, playing=true with
        // NotificationPodcastPlayerBroadcastReceiver broadcasts BROADCAST_PLAYER_STOP, which that
        // receiver sends on as ACTION_PLAYER_STOP to PodcastService.
        Intent intent = new Intent(this, receiver).setAction(playing
                ? "com.quarotor.kean105.BROADCAST_PLAYER_STOP" : "com.quarotor.kean105.BROADCAST_PLAYER_PLAY");
        // With request code 0 and FLAG_UPDATE_CURRENT, one PendingIntent is kept per receiver and
        // action, since the component and action both count when matching intents.
        PendingIntent action = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, "player")
                .setSmallIcon(R.drawable.android_auto_listen_live)
                .setContentTitle(title)
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play, playing ? "Stop" : "Play", action)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(mSessionToken).setShowActionsInCompactView(0))
                .build();
        // startForeground runs on every update, pauses included, so a service started through
        // startForegroundService calls it even when the change is a pause.
        startForeground(notificationId, notification);
        // A playing service stays in the foreground. When stopped, DETACH keeps the current
        // player's notification with its Play button while the service leaves the foreground.
        if (!playing) stopForeground(current ? STOP_FOREGROUND_DETACH : STOP_FOREGROUND_REMOVE);
    }
}
