/*
 * Turns the stop and play broadcasts from the player's notification into commands for
 * StreamService. Each recognised action is sent to the service as the matching player action
 * through a foreground-service start. It is then logged to analytics as a lock-screen pause or
 * play. Any other action is ignored.
 */
package com.quarotor.branded.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.quarotor.branded.helper.Analytics;
import com.quarotor.branded.service.StreamService;

public class NotificationPlayerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context or intent drops the broadcast before any work is done.
        if (context == null || intent == null) {
            return;
        }

        if (intent.getAction().equals("com.quarotor.kean105.BROADCAST_PLAYER_STOP")) {
            Intent playerIntent = new Intent(context, StreamService.class);
            playerIntent.setAction("com.quarotor.kean105.ACTION_PLAYER_STOP");
            // startForegroundService is used because the receiver can run while the app is in the
            // background, where a plain startService is refused on newer Android versions.
            ContextCompat.startForegroundService(context, playerIntent);
            Analytics.getInstance(context).trackFirebaseStreamingPlayerEvent("pause", "lock screen", context);
        } else if (intent.getAction().equals("com.quarotor.kean105.BROADCAST_PLAYER_PLAY")) {
            Intent playerIntent = new Intent(context, StreamService.class);
            playerIntent.setAction("com.quarotor.kean105.ACTION_PLAYER_PLAY");
            ContextCompat.startForegroundService(context, playerIntent);
            Analytics.getInstance(context).trackFirebaseStreamingPlayerEvent("play", "lock screen", context);
        }
    }
}
