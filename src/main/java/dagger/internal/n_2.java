package dagger.internal;

import inject.MembersInjector;

public final class n_2 {
    @SuppressWarnings("unchecked")
    public static <T> MembersInjector<T> a() {
        // The unchecked cast works for any T because injectMembers never uses the type.
        return (MembersInjector<T>) a_2.INSTANCE;
    }

    public enum a_2 implements MembersInjector<Object> {
        INSTANCE;

        @Override
        public void injectMembers(Object instance) {
            // No fields are injected. The instance is only passed to p_2.c with this message.
            p_2.c(instance, "Cannot inject members into a null reference");
        }
    }
}
