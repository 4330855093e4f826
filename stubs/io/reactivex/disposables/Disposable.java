// Stand-in for RxJava's Disposable (small, executor-based RxJava stand-in).
package io.reactivex.disposables;

public interface Disposable {

    /** Cancels; calling it again does nothing. */
    void dispose();
}
