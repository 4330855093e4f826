// Stand-in for RxJava's Observable (small, executor-based RxJava stand-in), with the shortened
// member names the app calls: create / a(source), a(item) (just), a(delay, unit) (timer),
// b(scheduler) (subscribeOn), a(scheduler) (observeOn), a(function) (map), a(observer) and
// a(consumer) (subscribe).
package io.reactivex;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class Observable<T> {

    /** What happens when an observer subscribes. */
    private interface Source<T> {
        void subscribe(Observer<? super T> observer);
    }

    private final Source<T> source;

    private Observable(Source<T> source) {
        this.source = source;
    }

    /** An Observable whose emissions come from source, run anew for each subscriber. */
    public static <T> Observable<T> create(final ObservableOnSubscribe<T> source) {
        return new Observable<T>(new Source<T>() {
            @Override
            public void subscribe(Observer<? super T> observer) {
                Emitter<T> emitter = new Emitter<T>(observer);
                observer.onSubscribe(emitter);
                try {
                    source.subscribe(emitter);
                } catch (Throwable t) {
                    emitter.onError(t);
                }
            }
        });
    }

    /** The same as create(source). */
    public static <T> Observable<T> a(ObservableOnSubscribe<T> source) {
        return create(source);
    }

    /** Emits item, then completes. */
    public static <T> Observable<T> a(final T item) {
        return new Observable<T>(new Source<T>() {
            @Override
            public void subscribe(Observer<? super T> observer) {
                Flag d = new Flag();
                observer.onSubscribe(d);
                if (!d.isSet()) {
                    observer.onNext(item);
                }
                if (!d.isSet()) {
                    observer.onComplete();
                }
            }
        });
    }

    /** Emits 0L after the delay (on the computation scheduler, Schedulers.a()), then completes. */
    public static Observable<Long> a(final long delay, final TimeUnit unit) {
        return new Observable<Long>(new Source<Long>() {
            @Override
            public void subscribe(final Observer<? super Long> observer) {
                final Link d = new Link();
                observer.onSubscribe(d);
                d.set(Schedulers.a().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (!d.isDisposed()) {
                            observer.onNext(0L);
                        }
                        if (!d.isDisposed()) {
                            observer.onComplete();
                        }
                    }
                }, delay, unit));
            }
        });
    }

    /** Subscribes to this Observable on the scheduler (the source runs there). */
    public Observable<T> b(final Scheduler scheduler) {
        return new Observable<T>(new Source<T>() {
            @Override
            public void subscribe(Observer<? super T> observer) {
                final Relay<T> parent = new Relay<T>(observer);
                observer.onSubscribe(parent);
                parent.task.set(scheduler.scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        source.subscribe(parent);
                    }
                }, 0, TimeUnit.NANOSECONDS));
            }
        });
    }

    /** Delivers onNext / onError / onComplete on the scheduler, one at a time and in order. */
    public Observable<T> a(final Scheduler scheduler) {
        return new Observable<T>(new Source<T>() {
            @Override
            public void subscribe(Observer<? super T> observer) {
                source.subscribe(new ObserveOn<T>(observer, scheduler));
            }
        });
    }

    /** Turns each value with mapper; a thrown exception ends the stream with onError. */
    public <R> Observable<R> a(final Function<? super T, ? extends R> mapper) {
        return new Observable<R>(new Source<R>() {
            @Override
            public void subscribe(Observer<? super R> observer) {
                source.subscribe(new MapObserver<T, R>(observer, mapper));
            }
        });
    }

    /** Subscribes observer. */
    public void a(Observer<? super T> observer) {
        source.subscribe(observer);
    }

    /**
     * Subscribes with a consumer of values. An error (or an exception from the consumer) has no
     * handler here and is thrown on the thread that delivers it.
     */
    public Disposable a(Consumer<? super T> onNext) {
        ConsumerObserver<T> observer = new ConsumerObserver<T>(onNext);
        source.subscribe(observer);
        return observer;
    }

    /** A Disposable that only records that it was disposed. */
    private static class Flag implements Disposable {
        private final AtomicBoolean disposed = new AtomicBoolean();

        @Override
        public void dispose() {
            disposed.set(true);
        }

        boolean isSet() {
            return disposed.get();
        }
    }

    /** A Disposable that also disposes the one it is linked to, even if linked after. */
    private static class Link implements Disposable {
        private static final Disposable DISPOSED = new Flag();
        private final AtomicReference<Disposable> ref = new AtomicReference<>();

        void set(Disposable d) {
            if (d == null) {
                return;
            }
            if (!ref.compareAndSet(null, d)) {
                d.dispose();
            }
        }

        @Override
        public void dispose() {
            Disposable current = ref.getAndSet(DISPOSED);
            if (current != null && current != DISPOSED) {
                current.dispose();
            }
        }

        boolean isDisposed() {
            return ref.get() == DISPOSED;
        }
    }

    private static final class Emitter<T> implements ObservableEmitter<T>, Disposable {
        private final Observer<? super T> observer;
        private final AtomicBoolean disposed = new AtomicBoolean();

        Emitter(Observer<? super T> observer) {
            this.observer = observer;
        }

        @Override
        public void onNext(T value) {
            if (value == null) {
                onError(new NullPointerException("onNext called with null"));
                return;
            }
            if (!disposed.get()) {
                observer.onNext(value);
            }
        }

        @Override
        public void onError(Throwable error) {
            if (error == null) {
                error = new NullPointerException("onError called with null");
            }
            if (disposed.compareAndSet(false, true)) {
                observer.onError(error);
            }
        }

        @Override
        public void onComplete() {
            if (disposed.compareAndSet(false, true)) {
                observer.onComplete();
            }
        }

        @Override
        public void dispose() {
            disposed.set(true);
        }
    }

    /** Passes everything on; disposing it disposes the upstream and the scheduled subscription. */
    private static final class Relay<T> implements Observer<T>, Disposable {
        private final Observer<? super T> downstream;
        final Link task = new Link();
        private final Link upstream = new Link();

        Relay(Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstream.set(d);
        }

        @Override
        public void onNext(T value) {
            downstream.onNext(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            task.dispose();
            upstream.dispose();
        }
    }

    private static final class ObserveOn<T> implements Observer<T>, Disposable, Runnable {
        private final Observer<? super T> downstream;
        private final Scheduler scheduler;
        private final Queue<T> queue = new ConcurrentLinkedQueue<>();
        private final AtomicInteger wip = new AtomicInteger();
        private final Link upstream = new Link();
        private volatile boolean done;
        private volatile boolean disposed;
        private Throwable error;

        ObserveOn(Observer<? super T> downstream, Scheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstream.set(d);
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(T value) {
            if (!done) {
                queue.offer(value);
                schedule();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!done) {
                error = e;
                done = true;
                schedule();
            }
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                schedule();
            }
        }

        @Override
        public void dispose() {
            if (!disposed) {
                disposed = true;
                upstream.dispose();
                if (wip.getAndIncrement() == 0) {
                    queue.clear();
                }
            }
        }

        private void schedule() {
            if (wip.getAndIncrement() == 0) {
                scheduler.scheduleDirect(this, 0, TimeUnit.NANOSECONDS);
            }
        }

        /** Drains the queue on the scheduler; an error goes ahead of values not yet delivered. */
        @Override
        public void run() {
            int missed = 1;
            for (;;) {
                for (;;) {
                    if (disposed) {
                        queue.clear();
                        return;
                    }
                    boolean finished = done;
                    if (finished && error != null) {
                        disposed = true;
                        queue.clear();
                        downstream.onError(error);
                        return;
                    }
                    T value = queue.poll();
                    if (value == null) {
                        if (finished) {
                            disposed = true;
                            downstream.onComplete();
                            return;
                        }
                        break;
                    }
                    downstream.onNext(value);
                }
                missed = wip.addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            }
        }
    }

    private static final class MapObserver<T, R> implements Observer<T> {
        private final Observer<? super R> downstream;
        private final Function<? super T, ? extends R> mapper;
        private Disposable upstream;
        private boolean done;

        MapObserver(Observer<? super R> downstream, Function<? super T, ? extends R> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstream = d;
            downstream.onSubscribe(d);
        }

        @Override
        public void onNext(T value) {
            if (done) {
                return;
            }
            R result;
            try {
                result = mapper.apply(value);
                if (result == null) {
                    throw new NullPointerException("The mapper returned null");
                }
            } catch (Throwable t) {
                upstream.dispose();
                onError(t);
                return;
            }
            downstream.onNext(result);
        }

        @Override
        public void onError(Throwable e) {
            if (!done) {
                done = true;
                downstream.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                downstream.onComplete();
            }
        }
    }

    private static final class ConsumerObserver<T> implements Observer<T>, Disposable {
        private final Consumer<? super T> onNext;
        private final Link upstream = new Link();
        private volatile boolean done;

        ConsumerObserver(Consumer<? super T> onNext) {
            this.onNext = onNext;
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstream.set(d);
        }

        @Override
        public void onNext(T value) {
            if (done || upstream.isDisposed()) {
                return;
            }
            try {
                onNext.accept(value);
            } catch (Throwable t) {
                upstream.dispose();
                onError(t);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!done) {
                done = true;
                throw new IllegalStateException("The error reached a subscriber without an error handler", e);
            }
        }

        @Override
        public void onComplete() {
            done = true;
        }

        @Override
        public void dispose() {
            done = true;
            upstream.dispose();
        }
    }
}
