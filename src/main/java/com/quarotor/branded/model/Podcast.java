/*
 * A Realm model of one podcast episode. podcastId is the media id the car plays it by, and
 * podcastURL is what the player opens and what the selected podcast is matched on. playlistId
 * links it to a playlist.
 */
package com.quarotor.branded.model;

import io.realm.RealmObject;

/** A podcast episode as the content sync stores it; playlistId names its PodcastPlaylist. */
public class Podcast extends RealmObject {
    private String podcastId;
    private String podcastURL;
    private String title;
    private String playlistId;

    public Podcast(String podcastId, String podcastURL, String title, String playlistId) {
        this.podcastId = podcastId;
        this.podcastURL = podcastURL;
        this.title = title;
        this.playlistId = playlistId;
    }

    public String getPodcastId() {
        return podcastId;
    }

    public String getPodcastURL() {
        return podcastURL;
    }

    public String getTitle() {
        return title;
    }
}
