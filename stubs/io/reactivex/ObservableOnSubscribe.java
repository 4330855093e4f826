// Stand-in for RxJava's ObservableOnSubscribe (small, executor-based RxJava stand-in): the source
// of an Observable made by Observable.create / Observable.a(source).
package io.reactivex;

public interface ObservableOnSubscribe<T> {

    /** Called once per subscriber, on the subscribeOn scheduler; a thrown exception goes to onError. */
    void subscribe(ObservableEmitter<T> emitter) throws Exception;
}
