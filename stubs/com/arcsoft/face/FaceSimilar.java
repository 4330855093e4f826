// Stand-in for the device face SDK's comparison result: a similarity in 0..1.
package com.arcsoft.face;

public class FaceSimilar {

    private float score;

    public FaceSimilar() {
    }

    public float getScore() {
        return score;
    }

    void setScore(float score) {
        this.score = score;
    }
}
