package com.quarotor.branded.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.media.MediaBrowserCompat.MediaItem;

import androidx.media.MediaBrowserServiceCompat.Result;

import com.quarotor.branded.BrandedApplication;
import com.quarotor.branded.R;
import com.quarotor.branded.model.Station;
import com.quarotor.branded.service.AndroidAutoService;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;
import java.util.TreeSet;
import java.util.function.Function;

/**
 * The stream to play and the Radiopup browse tree. A market or genre item's media id is
 * "market/NAME" or "genre/NAME": the station field to match and its value.
 */
public class StationManager {
    /**
     * Key in the "stations" preferences file.
     */
    private static final String STREAM_URL = "streamUrl";

    private static SharedPreferences preferences() {
        return BrandedApplication.getContext().getSharedPreferences("stations", Context.MODE_PRIVATE);
    }

    public static void saveStreamUrl(String url) {
        preferences().edit().putString(STREAM_URL, url).apply();
    }

    /** The saved stream, else the station's own. */
    public static String getStreamUrl() {
        // Until saveStreamUrl is called, this is R.string.stream_url.
        return preferences().getString(STREAM_URL, BrandedApplication.getContext().getString(R.string.stream_url));
    }

    public static void generateAndroidAutoMarketItems(Result<List<MediaItem>> result, List<MediaItem> mediaItems) {
        generateGroupItems(result, mediaItems, "market", Station::getMarket);
    }

    public static void generateAndroidAutoGenreItems(Result<List<MediaItem>> result, List<MediaItem> mediaItems) {
        generateGroupItems(result, mediaItems, "genre", Station::getGenre);
    }

    /** One browsable item for each value of the stations' field, A to Z. */
    private static void generateGroupItems(Result<List<MediaItem>> result, List<MediaItem> mediaItems, String field, Function<Station, String> value) {
        Realm realm = Realm.getDefaultInstance();
        // A TreeSet drops repeats and sorts by String order, which is case-sensitive. Stations in
        // Zion, Austin, Austin give "Austin", "Zion". A null market or genre throws here.
        TreeSet<String> names = new TreeSet<>();
        for (Station station : realm.where(Station.class).findAll()) names.add(value.apply(station));
        // The names are plain Strings, so the Realm closes before the items are built.
        realm.close();
        // Media id is the field, a slash, then the value, e.g. "market/Austin".
        for (String name : names) mediaItems.add(AndroidAutoService.mediaItem(field + "/" + name, name, MediaItem.FLAG_BROWSABLE));
        result.sendResult(mediaItems);
    }

    /** The favorite stations, or those of a market or genre; each plays its stream URL. */
    public static void generateAndroidAutoStationItems(Result<List<MediaItem>> result, Realm realm, String parentId, List<MediaItem> mediaItems, Context context) {
        RealmQuery<Station> stations = realm.where(Station.class);
        if (parentId.equals(AndroidAutoService.FAVORITES_MEDIA_ID)) {
            stations = stations.equalTo("favorite", true);
        } else {
            // The limit of 2 keeps a value that has a slash whole: "genre/Hip/Hop" gives "genre"
            // and "Hip/Hop". An id without a slash has no group[1] and throws.
            String[] group = parentId.split("/", 2);
            // group[0] is used as a Realm field name, so it must be "market" or "genre" to match
            // Station.
            stations = stations.equalTo(group[0], group[1]);
        }
        // The media id is the stream URL itself, so playing an item needs no further lookup.
        for (Station station : stations.findAll()) mediaItems.add(AndroidAutoService.mediaItem(station.getStreamUrl(), station.getName(), MediaItem.FLAG_PLAYABLE));
        // Closes the Realm that the caller passed in; the caller must not use it afterwards.
        realm.close();
        result.sendResult(mediaItems);
    }
}
