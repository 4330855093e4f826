// Part of the RxJava stand-in: a Scheduler that runs its tasks on an Executor (delays are timed by
// one shared daemon thread).
package io.reactivex.schedulers;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

final class ExecutorScheduler extends Scheduler {

    private static final ScheduledExecutorService TIMER =
            Executors.newSingleThreadScheduledExecutor(daemonThreads("rx-timer"));

    private final Executor executor;

    ExecutorScheduler(Executor executor) {
        this.executor = executor;
    }

    @Override
    public Disposable scheduleDirect(Runnable task, long delay, TimeUnit unit) {
        final Task t = new Task(task);
        if (delay <= 0) {
            executor.execute(t);
        } else {
            t.timer = TIMER.schedule(new Runnable() {
                @Override
                public void run() {
                    executor.execute(t);
                }
            }, delay, unit);
        }
        return t;
    }

    static ThreadFactory daemonThreads(final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, prefix + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    private static final class Task implements Runnable, Disposable {
        private final Runnable task;
        private volatile boolean disposed;
        volatile ScheduledFuture<?> timer;

        Task(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (!disposed) {
                task.run();
            }
        }

        @Override
        public void dispose() {
            disposed = true;
            ScheduledFuture<?> f = timer;
            if (f != null) {
                f.cancel(false);
            }
        }
    }
}
