package com.quarotor.branded.model;

import io.realm.RealmObject;

/** A podcast playlist as the content sync stores it. */
public class PodcastPlaylist extends RealmObject {
    /**
     * Used as the playlist's browse media id and matched against Podcast.playlistId.
     */
    private String id;
    private String title;

    public PodcastPlaylist(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
