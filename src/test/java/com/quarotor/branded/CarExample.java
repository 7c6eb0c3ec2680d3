/*
 * Shows the whole path once and prints it: store one playlist and episode, serve its URL, connect,
 * walk the tree depth-first, play the episode by its id and print the session state.
 */
package com.quarotor.branded;

import android.support.v4.media.MediaBrowserCompat.MediaItem;

import com.quarotor.branded.model.Podcast;
import com.quarotor.branded.model.PodcastPlaylist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: a car connects, walks the browse tree, plays one item and shows the session's state. */
@RunWith(RobolectricTestRunner.class)
public class CarExample {
    @Test
    public void drive() throws Exception {
        Car.store(new PodcastPlaylist("morning", "Morning Show"),
                new Podcast("ep1", "http://127.0.0.1:8000/ep1.mp3", "Episode 1", "morning"));
        // Served before playing, so the shadow player has media to prepare.
        Car.serve("http://127.0.0.1:8000/ep1.mp3");
        Car car = new Car();
        System.out.println("root: " + car.browser.getRoot() + ", session token set: " + (car.browser.getSessionToken() != null));
        walk(car, car.browser.getRoot(), "  ");
        // ep1 is the podcast id, the media id its playlist listed it under.
        car.command("onPlayFromMediaId", "ep1", null);
        System.out.println("played ep1: " + car.state());
    }

    private static void walk(Car car, String parentId, String indent) {
        for (MediaItem item : car.browse(parentId)) {
            System.out.println(indent + item.getDescription().getTitle() + " [" + item.getMediaId() + "]" + (item.isPlayable() ? " playable" : ""));
            // Recurses into browsable items only, printing each child one level deeper.
            if (item.isBrowsable()) walk(car, item.getMediaId(), indent + "  ");
        }
    }
}
