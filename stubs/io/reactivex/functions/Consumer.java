// Stand-in for RxJava's Consumer (small, executor-based RxJava stand-in).
package io.reactivex.functions;

public interface Consumer<T> {

    void accept(T value) throws Exception;
}
