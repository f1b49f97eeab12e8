package dagger.internal;

import inject.Lazy;

/**
 * get() always returns the instance given at construction, including null.
 */
public final class j_2<T> implements g_2<T>, Lazy<T> {
    /**
     * A shared instance holding null. b(null) returns it instead of allocating.
     */
    public static final j_2<Object> b = new j_2<>(null);
    public final T a;

    public j_2(T instance) {
        this.a = instance;
    }

    public static <T> g_2<T> b(T instance) {
        return (instance == null) ? c() : new j_2<T>(instance);
    }

    public static <T> g_2<T> a(T instance) {
        return new j_2<T>(p_2.c(instance, "instance cannot be null"));
    }

    @SuppressWarnings("unchecked")
    public static <T> j_2<T> c() {
        return (j_2<T>) b;
    }

    @Override
    public T get() {
        return a;
    }
}
