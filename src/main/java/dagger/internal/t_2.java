package dagger.internal;

import javax.inject.Provider;

/**
 * Single-check caching with no lock. Threads racing on the first get() may each call the delegate.
 */
public final class t_2<T> implements Provider<T> {

    public static final Object c = new Object();

    public volatile Provider<T> a;
    public volatile Object b = c;

    public t_2(Provider<T> provider) {
        this.a = provider;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Object localInstance = b;
        if (localInstance == c) {
            Provider<T> providerReference = a;
            // A null delegate with b still unset means a reentrant call is in progress. b is read
            // again.
            if (providerReference == null) {
                // We read the instance again in case the delegate called back into this provider.
                return (T) b;
            }
            localInstance = providerReference.get();
            b = localInstance;
            // Null out the reference to the provider. We are never going to need it again, so we
            // can make it eligible for GC.
            a = null;
        }
        return (T) localInstance;
    }

    /**
     * Returns a {@link Provider} that caches the value from the given delegate provider.
     */
    @SuppressWarnings("unchecked")
    public static <P extends Provider<T>, T> Provider<T> a(P delegate) {
        // Providers that already cache, t_2 or f, are returned unchanged rather than wrapped.
        if (delegate instanceof t_2 || delegate instanceof f) {
            return (Provider<T>) delegate;
        }
        return new t_2<T>(p_2.b(delegate));
    }
}
