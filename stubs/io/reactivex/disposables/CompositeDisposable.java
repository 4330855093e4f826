// Stand-in for RxJava's CompositeDisposable (small, executor-based RxJava stand-in), with the
// shortened member names the app calls.
package io.reactivex.disposables;

import java.util.ArrayList;
import java.util.List;

public class CompositeDisposable implements Disposable {

    private final List<Disposable> disposables = new ArrayList<>();
    private boolean disposed;

    /** Adds d; once this is disposed, d is disposed at once instead. Returns whether d was kept. */
    public boolean a(Disposable d) {
        synchronized (this) {
            if (!disposed) {
                disposables.add(d);
                return true;
            }
        }
        d.dispose();
        return false;
    }

    /** Disposes every held one and all added later. */
    @Override
    public void dispose() {
        List<Disposable> held;
        synchronized (this) {
            disposed = true;
            held = new ArrayList<>(disposables);
            disposables.clear();
        }
        for (Disposable d : held) {
            d.dispose();
        }
    }

    /** Disposes and drops every held one; later additions are kept as usual. */
    public void b() {
        List<Disposable> held;
        synchronized (this) {
            held = new ArrayList<>(disposables);
            disposables.clear();
        }
        for (Disposable d : held) {
            d.dispose();
        }
    }
}
