/*
 * Provider and deferred value whose get returns the value fixed at construction, whatever the
 * kind. of wraps a non-null value as kind 3. The no-argument constructor uses kind 2 and a fresh
 * Object, and creates a main-looper Handler whose MessageCallback receives this holder.
 */
package app.provider;

import android.os.Handler;
import android.os.Looper;

import deferred.DeferredValue;
import handlers.MessageCallback;

public final class ValueHolder implements InstanceProvider, DeferredValue {
    public static ValueHolder instance;
    public final Object value;
    public final int kind;

    public ValueHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public ValueHolder() {
        this.kind = 2;
        this.value = new Object();
        new Handler(Looper.getMainLooper(), new MessageCallback(0, this));
    }

    public static ValueHolder of(Object value) {
        if (value != null) {
            return new ValueHolder(3, value);
        }
        throw new NullPointerException("instance cannot be null");
    }

    @Override
    public Object get() {
        switch (this.kind) {
            default: {
                return this.value;
            }
            case 2: 
            case 3: 
        }
        return this.value;
    }
}
