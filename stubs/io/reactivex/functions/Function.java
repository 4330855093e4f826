// Stand-in for RxJava's Function (small, executor-based RxJava stand-in).
package io.reactivex.functions;

public interface Function<T, R> {

    R apply(T value) throws Exception;
}
