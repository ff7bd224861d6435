package util;

import java.util.ArrayDeque;

/**
 * A pool of reusable objects: get() hands out a recycled object or makes a new one through the
 * creator, and each object goes back through the handle it was made with.
 */
public final class ObjectPool<T> {

    /**
     * Makes a new pooled object bound to its handle.
     */
    public interface ObjectCreator<T> {
        T newObject(Handle<T> handle);
    }

    /**
     * Returns one object to the pool it came from.
     */
    public interface Handle<T> {
        void recycle(T self);
    }

    private final ObjectCreator<T> creator;
    private final ArrayDeque<T> free = new ArrayDeque<>();

    private ObjectPool(ObjectCreator<T> creator) {
        this.creator = creator;
    }

    /**
     * Creates an empty pool that makes its objects with the given creator.
     */
    public static <T> ObjectPool<T> newPool(ObjectCreator<T> creator) {
        return new ObjectPool<>(creator);
    }

    /**
     * Takes a recycled object, or makes a new one when none is free.
     */
    public synchronized T get() {
        T object = free.pollFirst();
        return object != null ? object : creator.newObject(this::release);
    }

    private synchronized void release(T object) {
        free.addFirst(object);
    }
}
