package dagger.internal;

import javax.inject.Provider;

import inject.Lazy;

public final class q_2<T> implements Provider<Lazy<T>> {

    public final Provider<T> a;

    public q_2(Provider<T> provider) {
        this.a = provider;
    }

    /** Returns a new {@link q_2} for {@code provider}. */
    public static <T> Provider<Lazy<T>> a(Provider<T> provider) {
        return new q_2<>(p_2.b(provider));
    }

    /** Returns a {@link Lazy} wrapping the provider. */
    @Override
    public Lazy<T> get() {
        // Each call wraps a in a new f, unless a is itself Lazy. Each returned Lazy then caches
        // its own value.
        return f.a(a);
    }
}
