/*
 * Podcast counterpart of the stream receiver. The same notification stop and play broadcasts are
 * sent to PodcastService as player actions, but only while the application holds a selected
 * podcast. Each command that is sent is logged twice: as a general podcast event and as a podcast
 * player event tagged "lock screen", both carrying the selected podcast. When no podcast is
 * selected, the broadcast changes nothing and sends no analytics.
 */
package com.quarotor.branded.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.quarotor.branded.BrandedApplication;
import com.quarotor.branded.helper.Analytics;
import com.quarotor.branded.service.PodcastService;

public class NotificationPodcastPlayerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        if (intent.getAction().equals("com.quarotor.kean105.BROADCAST_PLAYER_STOP")) {
            // The podcast comes from the application-wide selection, not from the intent, since
            // the broadcast carries only an action.
            if (BrandedApplication.getContext().getSelectedPodcast() != null) {
                Intent playerIntent = new Intent(context, PodcastService.class);
                playerIntent.setAction("com.quarotor.kean105.ACTION_PLAYER_STOP");
                ContextCompat.startForegroundService(context, playerIntent);
                // The third argument is passed as null. The second call reports the same pause
                // through the AUDIO_PAUSE event type.
                Analytics.getInstance(context).trackFirebasePodcastEvent("pause", BrandedApplication.getContext().getSelectedPodcast(), null, context);
                Analytics.getInstance(context).trackFirebasePodcastPlayerEvent(Analytics.PodcastPlayerEvent.AUDIO_PAUSE, "lock screen", BrandedApplication.getContext().getSelectedPodcast(), context);
            }
        } else if (intent.getAction().equals("com.quarotor.kean105.BROADCAST_PLAYER_PLAY")) {
            if (BrandedApplication.getContext().getSelectedPodcast() != null) {
                Intent playerIntent = new Intent(context, PodcastService.class);
                playerIntent.setAction("com.quarotor.kean105.ACTION_PLAYER_PLAY");
                ContextCompat.startForegroundService(context, playerIntent);
                Analytics.getInstance(context).trackFirebasePodcastEvent("play", BrandedApplication.getContext().getSelectedPodcast(), null, context);
                Analytics.getInstance(context).trackFirebasePodcastPlayerEvent(Analytics.PodcastPlayerEvent.AUDIO_PLAYBACK, "lock screen", BrandedApplication.getContext().getSelectedPodcast(), context);
            }
        }
    }
}
