package pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides factory methods for common pools.
 */
public abstract class FactoryPools {

    /**
     * Used when pooled objects need no clearing between uses.
     */
    private static final Resetter NO_OP_RESETTER =
            new Resetter() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };

    /**
     * Implemented by pooled objects whose recycled state is updated when they are acquired from
     * or released to the pool.
     */
    public interface Poolable {
        /** Provides the ability to set whether or not a particular instance is recycled. */
        @NonNull
        LoadingIndicator getStateVerifier();
    }

    /**
     * An interface for resetting objects before they are returned to the {@link Pools.Pool} via {@link Pools.Pool#release(Object)}.
     */
    public interface Resetter<T> {
        /** Reset the object to allow it to be returned to the pool and reused. */
        void reset(@NonNull T object);
    }

    /**
     * Creates new objects when the wrapped {@link Pools.Pool} has none available.
     */
    public interface Factory<T> {
        /** Return a new instance of the object. */
        @NonNull
        T create();
    }

    private static final class ResetPool<T> implements Pools.Pool<T> {
        private final Pools.Pool delegate;
        private final Factory factory;
        private final Resetter resetter;

        ResetPool(@NonNull Pools.Pool<T> delegate, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.delegate = delegate;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            Object result = delegate.acquire();

            if (result == null) {
                // The factory runs only when the delegate returns null, meaning it has nothing to
                // reuse.
                result = factory.create();

                // The log check comes first, so the message string is built only when verbose
                // logging is enabled.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }

            // Both reused and newly created instances are marked as not recycled before they are
            // handed out.
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setRecycled(false);
            }

            return (T) result;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean release(@NonNull T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setRecycled(true);
            }
            // The object is marked recycled and reset before the delegate sees it. The delegate's
            // result is passed back, and the reset happens even if the delegate declines the
            // instance.
            resetter.reset(instance);
            return delegate.release(instance);
        }
    }
    private static Pools.Pool wrapPool(Pools.Pool pool, Factory factory) {
        return wrapPoolWithResetter(pool, factory, defaultResetter());
    }

    private static Pools.Pool wrapPoolWithResetter(Pools.Pool pool, Factory factory, Resetter resetter) {
        return new ResetPool(pool, factory, resetter);
    }

    private static Resetter defaultResetter() {
        return NO_OP_RESETTER;
    }
    public static Pools.Pool createPool(int size, Factory factory) {
        Pools.Pool pool = new Pools.SynchronizedPool(size);
        return wrapPool(pool, factory);
    }
    public static Pools.Pool createDefaultPool() {
        // Builds a list pool, passing 20 as the size.
        return createListPool(20);
    }
    public static Pools.Pool createListPool(int size) {
        Pools.Pool pool =
                new Pools.SynchronizedPool(size);
        return wrapPoolWithResetter(
                pool,
                new Factory<List>() {
                    @Override
                    public List create() {
                        return new ArrayList();
                    }
                },
                new Resetter<List>() {
                    @Override
                    public void reset(@NonNull List list) {
                        // Cleared on release, so every acquired list starts empty and holds no
                        // stale references.
                        list.clear();
                    }
                });
    }
}
