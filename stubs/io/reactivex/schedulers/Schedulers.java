// Stand-in for RxJava's Schedulers (small, executor-based RxJava stand-in), with the shortened
// member names the app calls: three background schedulers on daemon threads.
package io.reactivex.schedulers;

import io.reactivex.Scheduler;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class Schedulers {

    private static final Scheduler COMPUTATION = new ExecutorScheduler(Executors.newFixedThreadPool(
            Math.max(1, Runtime.getRuntime().availableProcessors()),
            ExecutorScheduler.daemonThreads("rx-computation")));
    private static final Scheduler IO = new ExecutorScheduler(Executors.newCachedThreadPool(
            ExecutorScheduler.daemonThreads("rx-io")));
    private static final Scheduler NEW_THREAD = new ExecutorScheduler(new Executor() {
        private final ThreadFactory threads = ExecutorScheduler.daemonThreads("rx-new-thread");

        @Override
        public void execute(Runnable r) {
            threads.newThread(r).start();
        }
    });

    private Schedulers() {
    }

    /** For CPU work: a pool as large as the number of processors. */
    public static Scheduler a() {
        return COMPUTATION;
    }

    /** For blocking work: a pool that grows as needed. */
    public static Scheduler b() {
        return IO;
    }

    /** A new thread for each task. */
    public static Scheduler c() {
        return NEW_THREAD;
    }
}
