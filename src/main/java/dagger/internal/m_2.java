package dagger.internal;

import java.util.Map;

import javax.inject.Provider;

import inject.Lazy;

/**
 * get() returns the key-to-provider map from b(). The providers are not invoked.
 */
public final class m_2<K, V> extends a_2<K, V, Provider<V>>
        implements Lazy<Map<K, Provider<V>>> {

    public m_2(Map<K, Provider<V>> contributingMap) {
        super(contributingMap);
    }

    /**
     * size is passed on to the builder's parent.
     */
    public static <K, V> b_2<K, V> c(int size) {
        return new b_2<>(size);
    }

    @Override
    public Map<K, Provider<V>> get() {
        return b();
    }

    /** A builder for {@link m_2}. */
    public static final class b_2<K, V> extends a_2.a_3<K, V, Provider<V>> {
        public b_2(int size) {
            super(size);
        }

        @Override
        public b_2<K, V> a(K key, Provider<V> providerOfValue) {
            super.a(key, providerOfValue);
            return this;
        }

        @Override
        public b_2<K, V> b(Provider<Map<K, Provider<V>>> mapProviderFactory) {
            super.b(mapProviderFactory);
            return this;
        }

        /** Returns a new {@link m_2}. */
        public m_2<K, V> c() {
            // Builds from the builder's map field a.
            return new m_2<>(a);
        }
    }
}
