/*
 * Drives playback through Car as the car, media keys and lock-screen notification would. Each test
 * checks the session state, the shadow player's state and source, and the logged analytics events.
 * Before each test one podcast is stored and both the stream and the episode are served. The
 * stream stops at position 0 and offers no custom actions, while a podcast pauses at its position.
 */
package com.quarotor.branded;

import static android.support.v4.media.session.PlaybackStateCompat.ACTION_PAUSE;
import static android.support.v4.media.session.PlaybackStateCompat.ACTION_PLAY;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.UiModeManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.quarotor.branded.model.Podcast;
import com.quarotor.branded.receiver.NotificationPlayerBroadcastReceiver;
import com.quarotor.branded.receiver.NotificationPodcastPlayerBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private static final String STREAM = "http://127.0.0.1:8000/stream";
    private static final String EPISODE = "http://127.0.0.1/1.mp3";
    private Car car;

    @Before
    public void connect() {
        Car.store(new Podcast("1", EPISODE, "E", "show"));
        Car.serve(STREAM);
        Car.serve(EPISODE);
        car = new Car();
    }

    private void assertState(int state, long position) {
        // State, allowed action and position are compared as one string: playing must offer only
        // pause, and any other state only play. The last player must be started exactly when the
        // state is playing.
        assertEquals(state + " " + (state == STATE_PLAYING ? ACTION_PAUSE : ACTION_PLAY) + " " + position,
                car.state().getState() + " " + car.state().getActions() + " " + car.state().getPosition());
        assertEquals(state == STATE_PLAYING, shadowOf(car.player).getState() == ShadowMediaPlayer.State.STARTED);
    }

    private void assertSource(String url) {
        assertEquals(DataSource.toDataSource(url), shadowOf(car.player).getDataSource());
    }

    /**
     * Then lets that many seconds of playback pass on the main looper's clock.
     */
    private void playPodcast(int seconds) throws Exception {
        car.command("onPlayFromMediaId", "1", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void carTransportDrivesTheStreamAndLogsInCarMode() throws Exception {
        car.command("onPlayFromMediaId", "listenLiveMediaId", null);
        assertState(STATE_PLAYING, 0);
        assertSource(STREAM);
        // Before car mode is on, session commands log nothing.
        assertEquals(0, Car.events().size());
        car.app.getSystemService(UiModeManager.class).enableCarMode(0);
        car.command("onPause");
        // The stream's pause is a full stop at position 0.
        assertState(STATE_STOPPED, 0);
        car.command("onPlay");
        assertState(STATE_PLAYING, 0);
        car.command("onStop");
        assertState(STATE_STOPPED, 0);
        // A search with an empty query still starts the stream.
        car.command("onPlayFromSearch", "", null);
        assertState(STATE_PLAYING, 0);
        String event = "streaming_player Bundle[{action=%s, source=android auto}]";
        // Four events: stop logs as pause and the search as play, each with source android auto.
        assertEquals(String.format("[" + event + ", " + event + ", " + event + ", " + event + "]", "pause", "play", "pause", "play"), Car.events().toString());
    }

    @Test
    public void radiopupCarPlaysTheChosenStation() throws Exception {
        // In this build a station's stream URL is its media id and becomes the player's source.
        car.radiopup();
        Car.serve("http://127.0.0.1/a");
        Car.serve("http://127.0.0.1/b");
        car.command("onPlayFromMediaId", "http://127.0.0.1/a", null);
        assertSource("http://127.0.0.1/a");
        car.command("onPlayFromMediaId", "http://127.0.0.1/b", null);
        assertSource("http://127.0.0.1/b");
        assertState(STATE_PLAYING, 0);
    }

    @Test
    public void mediaButtonsActOncePerPress() throws Exception {
        // Each press sends down and up, yet the state changes once per press.
        car.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertState(STATE_PLAYING, 0);
        car.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertState(STATE_STOPPED, 0);
        car.press(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertState(STATE_PLAYING, 0);
        car.press(KeyEvent.KEYCODE_MEDIA_STOP);
        assertState(STATE_STOPPED, 0);
        car.press(KeyEvent.KEYCODE_MEDIA_PLAY);
        car.press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertState(STATE_STOPPED, 0);
    }

    @Test
    public void lockScreenButtonsStopAndPlayTheStream() throws Exception {
        car.command("onPlay");
        // Notification 1 is the stream's; its first action stops the playing stream.
        car.tapNotification(1);
        assertState(STATE_STOPPED, 0);
        // An unknown action to the stream's receiver changes nothing.
        car.broadcast(NotificationPlayerBroadcastReceiver.class, "com.quarotor.kean105.OTHER");
        assertState(STATE_STOPPED, 0);
        car.tapNotification(1);
        assertState(STATE_PLAYING, 0);
        assertEquals("[streaming_player Bundle[{action=pause, source=lock screen}], streaming_player Bundle[{action=play, source=lock screen}]]", Car.events().toString());
    }

    @Test
    public void carPlaysAStoredPodcastFromItsStart() throws Exception {
        // An id with no stored podcast makes no player.
        car.command("onPlayFromMediaId", "missing", null);
        assertNull(car.player);
        playPodcast(0);
        assertSource(EPISODE);
        assertState(STATE_PLAYING, 0);
        // Index 1 is the forward jump, the second custom action added.
        assertEquals("jumpForward30", car.state().getCustomActions().get(1).getAction());
    }

    @Test
    public void jumpsPauseAndResumeStayOnThePodcast() throws Exception {
        playPodcast(10);
        car.command("onCustomAction", "jumpForward30", null);
        // 10 s played plus a 30 s jump gives 40000 ms.
        assertState(STATE_PLAYING, 40000);
        // Playing the same id again starts over at 0, so after 20 s a 30 s jump back clamps to 0.
        playPodcast(20);
        car.command("onCustomAction", "jumpBack30", null);
        assertState(STATE_PLAYING, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        car.command("onPause");
        // Pause keeps the 5 s played since the jump.
        assertState(STATE_PAUSED, 5000);
        car.command("onPlay");
        assertState(STATE_PLAYING, 5000);
        car.command("onStop");
        // For a podcast, stop pauses at the position and keeps the episode as the source.
        assertState(STATE_PAUSED, 5000);
        assertSource(EPISODE);
    }

    @Test
    public void playPauseKeyPausesAndResumesThePodcast() throws Exception {
        playPodcast(3);
        car.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // The key pauses at 3000 ms and resumes from there.
        assertState(STATE_PAUSED, 3000);
        car.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertState(STATE_PLAYING, 3000);
    }

    @Test
    public void theStreamPausesThePodcast() throws Exception {
        playPodcast(3);
        car.command("onPlayFromMediaId", "listenLiveMediaId", null);
        assertState(STATE_PLAYING, 0);
        // Once the stream plays, its state has no custom actions and the podcast's notification 2
        // is gone.
        assertEquals(0, car.state().getCustomActions().size());
        assertNull(shadowOf(car.app.getSystemService(NotificationManager.class)).getNotification(2));
    }

    @Test
    public void lockScreenButtonsPauseAndPlayTheSelectedPodcast() throws Exception {
        // With nothing played yet, stop and play make no player and log nothing.
        car.broadcast(NotificationPodcastPlayerBroadcastReceiver.class, "com.quarotor.kean105.BROADCAST_PLAYER_STOP");
        car.broadcast(NotificationPodcastPlayerBroadcastReceiver.class, "com.quarotor.kean105.BROADCAST_PLAYER_PLAY");
        assertNull(car.player);
        assertEquals(0, Car.events().size());
        playPodcast(2);
        car.tapNotification(2);
        assertState(STATE_PAUSED, 2000);
        car.tapNotification(2);
        assertState(STATE_PLAYING, 2000);
        // Each tap logs a podcast event with its action and a podcast_player event with source
        // lock screen; label is null.
        assertEquals("[podcast Bundle[{action=pause, podcast_title=E, podcast_id=1, label=null}], "
                + "podcast_player Bundle[{podcast_title=E, source=lock screen, podcast_id=1, event=AUDIO_PAUSE}], "
                + "podcast Bundle[{action=play, podcast_title=E, podcast_id=1, label=null}], "
                + "podcast_player Bundle[{podcast_title=E, source=lock screen, podcast_id=1, event=AUDIO_PLAYBACK}]]", Car.events().toString());
    }
}
