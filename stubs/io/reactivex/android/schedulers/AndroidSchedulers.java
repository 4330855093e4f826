// Stand-in for RxAndroid's AndroidSchedulers (small RxJava stand-in): a Scheduler on the main
// Looper. Tasks are always posted, also from the main thread (under Robolectric's paused looper
// they run when the test idles the main looper).
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public final class AndroidSchedulers {

    private static final Scheduler MAIN_THREAD = new Scheduler() {
        @Override
        public Disposable scheduleDirect(final Runnable task, long delay, TimeUnit unit) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(task, Math.max(0, unit.toMillis(delay)));
            return new Disposable() {
                @Override
                public void dispose() {
                    handler.removeCallbacks(task);
                }
            };
        }
    };

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }

    /** The same as mainThread(), under the shortened name that some callers use. */
    public static Scheduler a() {
        return MAIN_THREAD;
    }
}
