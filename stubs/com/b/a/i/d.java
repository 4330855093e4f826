// Stand-in for the HTTP client's download progress, under the shortened name the app calls.
package com.b.a.i;

public class d {

    public static final int LOADING = 2;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    /** Share of the file received, 0..1 (stays 0 until the end when the size is not known). */
    public float fraction;
    /** LOADING, ERROR or FINISH. */
    public int status;

    public d(float fraction, int status) {
        this.fraction = fraction;
        this.status = status;
    }
}
