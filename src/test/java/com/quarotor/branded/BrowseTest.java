/*
 * Checks the browse tree the car sees through Car's browser: the session the car shares with the
 * app, the default tree with its podcasts, and the radiopup tree of stations grouped by market,
 * genre and favorite.
 */
package com.quarotor.branded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.session.MediaSessionCompat;

import com.quarotor.branded.model.Podcast;
import com.quarotor.branded.model.PodcastPlaylist;
import com.quarotor.branded.model.Station;
import com.quarotor.branded.service.StreamService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private static String ids(List<MediaItem> items) {
        // Browsable items get a trailing slash, so "a/ b/" means two browsable ids and "1" one
        // playable id.
        return items.stream().map(item -> item.getMediaId() + (item.isPlayable() ? "" : "/")).collect(Collectors.joining(" "));
    }

    @Test
    public void carConnectsToTheSharedSession() {
        Car car = new Car();
        assertEquals("rootMediaId", car.browser.getRoot());
        MediaSessionCompat session = BrandedApplication.getContext().getmSession();
        assertEquals(session.getSessionToken(), car.browser.getSessionToken());
        // Starting a player service must reuse the session already set on the application, not
        // replace it.
        Robolectric.setupService(StreamService.class);
        assertSame(session, BrandedApplication.getContext().getmSession());
    }

    @Test
    public void stationTreeShowsPodcastsOnlyWhenStored() {
        Car car = new Car();
        // With nothing stored the root holds only the live item.
        assertEquals("listenLiveMediaId", ids(car.browse("rootMediaId")));
        Car.store(new PodcastPlaylist("b", "B"), new PodcastPlaylist("a", "A"),
                new Podcast("1", "http://127.0.0.1/1.mp3", "One", "a"), new Podcast("2", "http://127.0.0.1/2.mp3", "Two", "b"));
        List<MediaItem> root = car.browse("rootMediaId");
        assertEquals("listenLiveMediaId podcastsMediaId/", ids(root));
        for (MediaItem item : root) assertNotNull(item.getDescription().getIconBitmap());
        // The expected order a, b is the reverse of the order stored.
        assertEquals("a/ b/", ids(car.browse("podcastsMediaId")));
        // Only podcast 1 has playlistId a, so podcast 2 stays out.
        assertEquals("1", ids(car.browse("a")));
    }

    @Test
    public void radiopupTreeListsStationsByMarketGenreAndFavorite() {
        Car car = new Car();
        car.radiopup();
        Car.store(new Station("Rock Z", "http://127.0.0.1/z", "Zion", "Rock", false),
                new Station("Jazz A", "http://127.0.0.1/a", "Austin", "Jazz", true),
                new Station("Rock A", "http://127.0.0.1/r", "Austin", "Rock", false));
        assertEquals("marketsMediaId/ genresMediaId/ favoritesMediaId/", ids(car.browse("rootMediaId")));
        // The TreeSet sorts and deduplicates markets: Austin once for its two stations, then Zion.
        assertEquals("market/Austin/ market/Zion/", ids(car.browse("marketsMediaId")));
        assertEquals("genre/Jazz/ genre/Rock/", ids(car.browse("genresMediaId")));
        // Within a group, stations come in the order stored: Jazz A, then Rock A.
        assertEquals("http://127.0.0.1/a http://127.0.0.1/r", ids(car.browse("market/Austin")));
        assertEquals("http://127.0.0.1/z http://127.0.0.1/r", ids(car.browse("genre/Rock")));
        // Only Jazz A is a favorite.
        assertEquals("http://127.0.0.1/a", ids(car.browse("favoritesMediaId")));
    }
}
