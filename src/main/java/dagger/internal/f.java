package dagger.internal;

import javax.inject.Provider;

import inject.Lazy;

/**
 * Caches the first result of provider a in b. The delegate is called under a lock, and b's
 * volatile read lets later calls skip locking.
 */
public final class f<T> implements Provider<T>, Lazy<T> {

    /**
     * A sentinel for "no value yet", so a null result can still be cached.
     */
    public static final Object c = new Object();
    public volatile Provider<T> a;
    public volatile Object b = c;

    public f(Provider<T> provider) {
        this.a = provider;
    }

    @SuppressWarnings("unchecked")
    public static <P extends Provider<T>, T> Lazy<T> a(P provider) {
        // An existing Lazy is returned as-is rather than wrapped again.
        if (provider instanceof Lazy) {
            return (Lazy<T>) provider;
        }
        return new f<>(p_2.b(provider));
    }

    /**
     * Returns {@code provider} if it is an {@code f}, otherwise returns a new {@code f}
     * that wraps {@code provider}.
     */
    public static <P extends Provider<T>, T> Provider<T> b(P provider) {
        p_2.b(provider);
        return (provider instanceof f) ? provider : new f<T>(provider);
    }

    /**
     * Accepts newResult when nothing was stored yet (c or an o_2). Throws when a reentrant call
     * already stored a different result.
     */
    public static Object c(Object currentResult, Object newResult) {
        boolean isReentrant =
                !(currentResult == c || currentResult instanceof o_2);
        if (isReentrant && currentResult != newResult) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning "
                            + "different results: "
                            + currentResult
                            + " & "
                            + newResult
                            + ". This is likely due to a "
                            + "circular dependency.");
        }
        return newResult;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Object result = b;
        if (result == c) {
            synchronized (this) {
                result = b;
                if (result == c) {
                    result = a.get();

                    // a reentrant call may already have stored a value
                    b = c(b, result);

                    a = null; // the provider is not needed once the value is stored
                }
            }
        }
        return (T) result;
    }
}
