// Stand-in for RxJava's Observer (small, executor-based RxJava stand-in).
package io.reactivex;

import io.reactivex.disposables.Disposable;

public interface Observer<T> {

    /** Called first, on the subscribing thread, with the handle that cancels the subscription. */
    void onSubscribe(Disposable d);

    void onNext(T value);

    void onError(Throwable e);

    void onComplete();
}
