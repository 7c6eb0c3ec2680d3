/*
 * A Realm model of one directory station. The car's market and genre lists group stations by those
 * two fields, and favorite selects the favorites list. streamUrl is both the station's media id
 * and what the player opens.
 */
package com.quarotor.branded.model;

import io.realm.RealmObject;

/** A station of the Radiopup directory as the content sync stores it. */
public class Station extends RealmObject {
    private String name;
    private String streamUrl;
    private String market;
    private String genre;
    private boolean favorite;

    public Station(String name, String streamUrl, String market, String genre, boolean favorite) {
        this.name = name;
        this.streamUrl = streamUrl;
        this.market = market;
        this.genre = genre;
        this.favorite = favorite;
    }

    public String getName() {
        return name;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getMarket() {
        return market;
    }

    public String getGenre() {
        return genre;
    }
}
