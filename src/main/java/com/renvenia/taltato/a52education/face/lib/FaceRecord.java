package com.renvenia.taltato.a52education.face.lib;

/**
 * A search result of the local face library: the registered name ("id_name"), its similarity to
 * the searched face (0..1) and the track id of the face it was found for (-1 until set).
 */
public class FaceRecord {
    private final String userName;
    private final float similar;
    private int trackId = -1;

    public FaceRecord(String userName, float similar) {
        this.userName = userName;
        this.similar = similar;
    }

    public String getUserName() {
        return userName;
    }

    public float getSimilar() {
        return similar;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }
}
