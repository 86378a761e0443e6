/*
 * Wraps an InstanceProvider so that its get runs at most once, and later calls return the cached
 * result. of returns an argument that is already a SingletonProvider unchanged. get reads the
 * volatile instance without locking and takes the lock only while it still holds the sentinel.
 * After the first success the delegate is released.
 */
package app.provider;

import inject.ObjectProvider;

public final class SingletonProvider implements ObjectProvider {
    /**
     * A private sentinel rather than null, so a provider that returns null is cached too.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile InstanceProvider provider;
    public volatile Object instance;

    public static ObjectProvider of(InstanceProvider instanceProvider) {
        if ((Object) instanceProvider instanceof SingletonProvider) {
            return instanceProvider;
        }
        SingletonProvider singletonProvider = new SingletonProvider();
        singletonProvider.instance = UNINITIALIZED;
        singletonProvider.provider = instanceProvider;
        return singletonProvider;
    }

    // Double-checked lazy initialization; the delegate is dropped once the value is cached.
    @Override
    public final Object get() {
        Object object = this.instance;
        Object object2 = UNINITIALIZED;
        if (object == object2) {
            object2 = this;
            synchronized (object2) {
                Object object4;
                Object object3 = this.instance;
                if (object3 == (object4 = UNINITIALIZED)) {
                    object3 = this.provider.get();
                    object4 = this.instance;
                    // A provider whose get re-enters this get on the same thread may store a value
                    // first; the outer result must then be that same object, or the call fails.
                    if (object4 != UNINITIALIZED && object4 != object3) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("Scoped provider was invoked recursively returning different results: ");
                        stringBuilder.append(object4);
                        stringBuilder.append(" & ");
                        stringBuilder.append(object3);
                        stringBuilder.append(". This is likely due to a circular dependency.");
                        throw new IllegalStateException(stringBuilder.toString());
                    }
                    this.instance = object3;
                    this.provider = null;
                }
                return object3;
            }
        }
        return object;
    }
}
