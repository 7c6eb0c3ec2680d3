/*
 * Turns player actions into FirebaseAnalytics events, building one Bundle per call:
 * streaming_player for the live stream, and podcast or podcast_player for podcasts. Both podcast
 * methods start from the podcast_id and podcast_title pair and then add their own keys. The
 * instance holds no state, and getInstance ignores its Context. Each tracking call hands its own
 * Context to FirebaseAnalytics.
 */
package com.quarotor.branded.helper;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quarotor.branded.model.Podcast;

/** Player events, each logged as one Firebase Analytics event that carries its arguments. */
public class Analytics {
    public enum PodcastPlayerEvent { AUDIO_PLAYBACK, AUDIO_PAUSE }

    private static Analytics instance;

    public static Analytics getInstance(Context context) {
        if (instance == null) instance = new Analytics();
        return instance;
    }

    public void trackFirebaseStreamingPlayerEvent(String action, String source, Context context) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("source", source);
        FirebaseAnalytics.getInstance(context).logEvent("streaming_player", params);
    }

    public void trackFirebasePodcastEvent(String action, Podcast podcast, String label, Context context) {
        Bundle params = podcastParams(podcast);
        params.putString("action", action);
        params.putString("label", label);
        FirebaseAnalytics.getInstance(context).logEvent("podcast", params);
    }

    public void trackFirebasePodcastPlayerEvent(PodcastPlayerEvent event, String source, Podcast podcast, Context context) {
        Bundle params = podcastParams(podcast);
        // name() logs the constant as written, e.g. AUDIO_PAUSE.
        params.putString("event", event.name());
        params.putString("source", source);
        FirebaseAnalytics.getInstance(context).logEvent("podcast_player", params);
    }

    private static Bundle podcastParams(Podcast podcast) {
        Bundle params = new Bundle();
        // The podcast must not be null; nothing is logged if this throws.
        params.putString("podcast_id", podcast.getPodcastId());
        params.putString("podcast_title", podcast.getTitle());
        return params;
    }
}
