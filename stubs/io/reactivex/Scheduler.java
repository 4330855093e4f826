// Stand-in for RxJava's Scheduler (small, executor-based RxJava stand-in): where work runs.
package io.reactivex;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public abstract class Scheduler {

    /** Runs task after delay (0: as soon as possible); disposing the result drops it if not started. */
    public abstract Disposable scheduleDirect(Runnable task, long delay, TimeUnit unit);
}
