/*
 * An ArrayList that takes no null elements and is reused through an object pool. obtain takes an
 * instance from the pool, and recycle empties it and hands it back through its handle. Each add,
 * addAll or set that changes the list sets the dirty flag, and recycle clears it.
 */
package util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

// A list that rejects null elements and goes back to a shared pool when recycled.
public final class PooledList<T> extends ArrayList<T> {
   /**
    * The pool builds new lists through this creator. Each one gets its own handle, which recycle
    * later uses to return it.
    */
   private static final ObjectPool POOL = ObjectPool.newPool(new ObjectPool.ObjectCreator<PooledList>() {
      @Override
      public PooledList newObject(ObjectPool.Handle handle) {
         return new PooledList(handle);
      }
   });
   private final ObjectPool.Handle pool;
   /**
    * Set by every successful add, addAll and set; cleared only by recycle.
    */
   private boolean dirty;

   private PooledList(ObjectPool.Handle handle) {
      // Lists created by the pool start with room for 8 elements; obtain can grow them.
      this(handle, 8);
   }

   private PooledList(ObjectPool.Handle handle, int initialCapacity) {
      super(initialCapacity);
      this.pool = handle;
   }

   /**
    * Checks every element before anything is inserted, so a collection holding a null adds nothing
    * and throws IllegalArgumentException. Random-access lists are read by index to avoid an
    * iterator; other collections are iterated.
    */
   private static void checkNullElements(Collection<?> collection) {
      int index;
      int size;
      if (collection instanceof RandomAccess && collection instanceof List) {
         List list = (List)collection;
         size = list.size();
         index = 0;

         while(true) {
            if (index >= size) {
               break;
            }

            if (list.get(index) == null) {
               throw new IllegalArgumentException("c contains null values");
            }

            ++index;
         }
      } else {
         Iterator iterator = collection.iterator();

         while(true) {
            if (!iterator.hasNext()) {
               break;
            }

            Object element = iterator.next();
            if (element == null) {
               throw new IllegalArgumentException("c contains null values");
            }
         }
      }

   }

   /**
    * ensureCapacity only grows the backing array, so a pooled list already larger than minCapacity
    * keeps its size.
    */
   public static PooledList obtain(int minCapacity) {
      PooledList list = (PooledList)POOL.get();
      list.ensureCapacity(minCapacity);
      return list;
   }

   @Override
   public void add(int index, T element) {
      // The element goes through Checks.checkNotNull before the insert; dirty is set only after
      // the insert returns.
      super.add(index, Checks.checkNotNull(element, "element"));
      this.dirty = true;
   }

   @Override
   public boolean add(T element) {
      if (super.add(Checks.checkNotNull(element, "element"))) {
         this.dirty = true;
         return true;
      } else {
         return false;
      }
   }

   @Override
   public boolean addAll(int index, Collection<? extends T> collection) {
      checkNullElements(collection);
      if (super.addAll(index, collection)) {
         this.dirty = true;
         return true;
      } else {
         return false;
      }
   }

   @Override
   public boolean addAll(Collection<? extends T> collection) {
      checkNullElements(collection);
      if (super.addAll(collection)) {
         this.dirty = true;
         return true;
      } else {
         return false;
      }
   }

   /**
    * The list is emptied and marked clean before it goes back through its handle. A caller must
    * not keep using it afterwards, since the pool may hand it out again. It always returns true.
    */
   public boolean recycle() {
      this.clear();
      this.dirty = false;
      this.pool.recycle(this);
      return true;
   }

   @Override
   public T set(int index, T element) {
      // Returns the element that was replaced, not the new one.
      element = super.set(index, Checks.checkNotNull(element, "element"));
      this.dirty = true;
      return element;
   }
}
