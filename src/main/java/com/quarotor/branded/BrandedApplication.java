/*
 * Keeps playback state for the whole process in the one Application object, which onCreate
 * publishes through a static field for services and tests to reach via getContext. The stream and
 * podcast services set the two playing flags and the current player type here. The media session
 * is also held here, so callers share one instance. The selected podcast is kept only as a URL and
 * looked up in Realm on each read, so Realm.init in onCreate must come first.
 */
package com.quarotor.branded;

import android.app.Application;
import android.support.v4.media.session.MediaSessionCompat;

import com.quarotor.branded.model.Podcast;

import io.realm.Realm;

/**
 * Process-wide state: the shared media session, which player is current and whether each plays,
 * and the podcast that was picked.
 */
public class BrandedApplication extends Application {
    public enum PlayerType { LISTENLIVE, PODCASTS }

    private static BrandedApplication context;
    private MediaSessionCompat mSession;
    private String selectedPodcastURL;
    private boolean playing;
    private boolean podcastPlaying;
    private PlayerType currentPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else runs, since getContext returns null until this line.
        context = this;
        Realm.init(this);
    }

    public static BrandedApplication getContext() {
        return context;
    }

    public MediaSessionCompat getmSession() {
        return mSession;
    }

    public void setmSession(MediaSessionCompat mSession) {
        this.mSession = mSession;
    }

    public void setSelectedPodcastURL(String selectedPodcastURL) {
        this.selectedPodcastURL = selectedPodcastURL;
    }

    /** The stored podcast whose URL is the selected one, else null. */
    public Podcast getSelectedPodcast() {
        Realm realm = Realm.getDefaultInstance();
        // findFirst gives null when no stored podcast has the selected URL.
        Podcast podcast = realm.where(Podcast.class).equalTo("podcastURL", selectedPodcastURL).findFirst();
        realm.close();
        return podcast;
    }

    /** Whether the live stream plays. */
    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPodcastPlaying() {
        return podcastPlaying;
    }

    public void setPodcastPlaying(boolean podcastPlaying) {
        this.podcastPlaying = podcastPlaying;
    }

    public PlayerType getCurrentPlayer() {
        return currentPlayer;
    }

    public void setCurrentPlayer(PlayerType currentPlayer) {
        this.currentPlayer = currentPlayer;
    }
}
