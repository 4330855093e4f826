// Stand-in for RxJava's ObservableEmitter (small, executor-based RxJava stand-in).
package io.reactivex;

public interface ObservableEmitter<T> {

    /** Emits a value; null is turned into an onError with a NullPointerException. */
    void onNext(T value);

    /** Ends with an error; null is replaced by a NullPointerException. */
    void onError(Throwable error);

    void onComplete();
}
