/*
 * Keeps an atomic reference count in an int field of RefCounted objects. Each change goes through
 * the AtomicIntegerFieldUpdater that subclasses supply; reads, and initialize, use the field
 * offset from fieldOffset when it is not -1. retain adds 2 to the raw value. release and releaseBy
 * subtract 2 per reference with compare-and-set, and when the count would reach zero they set the
 * raw value to 1 and return true. A true return means the last reference is gone; false means
 * references remain.
 */
package util;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import refcount.IllegalRefCountException;
import refcount.RefCounted;

// The raw field holds the reference count shifted left by one; an odd raw value marks a released object.
public abstract class RefCounter {
   protected RefCounter() {
   }

   /**
    * Returns -1 when the platform does not support field offsets or the field lookup throws.
    * Callers then fall back to the updater.
    */
   public static long offsetOf(Class<?> type, String fieldName) {
      try {
         if (Platform.supportsFieldOffsets()) {
            return Platform.fieldOffset(type.getDeclaredField(fieldName));
         }
      } catch (Throwable e) {
      }

      return -1L;
   }

   /**
    * One compare-and-set attempt: returns false when it succeeds and the count stays above zero.
    * If the decrement would reach the count, or another thread changed the value first, it goes to
    * decrementSlow.
    */
   private boolean tryDecrementFast(RefCounted instance, int decrement, int rawCount, int realCount) {
      if (decrement < realCount && this.updater().compareAndSet(instance, rawCount, rawCount - (decrement << 1))) {
         return false;
      }

      return this.decrementSlow(instance, decrement);
   }

   /**
    * The value read here only seeds the compare-and-set paths, which fail and retry if it has
    * since changed.
    */
   private int currentValue(RefCounted instance) {
      long offset = this.fieldOffset();
      int rawCount;
      if (offset != -1L) {
         rawCount = Platform.getInt(instance, offset);
      } else {
         rawCount = this.updater().get(instance);
      }

      return rawCount;
   }

   /**
    * Even raw values become count = raw / 2; odd ones count as 0. For example, raw 6 gives 3 and
    * raw 1 gives 0.
    */
   private static int toCount(int rawCount) {
      if (rawCount == 2 || rawCount == 4 || (rawCount & 1) == 0) {
         rawCount >>>= 1;
      } else {
         rawCount = 0;
      }

      return rawCount;
   }

   /**
    * Adds first and validates afterwards. A released (odd) old value throws with count 0. On
    * overflow the addition is undone and the exception reports the old count.
    */
   private RefCounted addRefs(RefCounted instance, int increment, int rawIncrement) {
      AtomicIntegerFieldUpdater updater = this.updater();
      int oldRaw = updater.getAndAdd(instance, rawIncrement);
      boolean live;
      if (oldRaw != 2 && oldRaw != 4 && (oldRaw & 1) != 0) {
         live = false;
      } else {
         live = true;
      }

      if (live) {
         // This detects sign wrap. For example, an old raw value of 0x7FFFFFFE plus 2 becomes
         // negative, which is below the old value, so the retain is rejected.
         if (!(oldRaw <= 0 && oldRaw + rawIncrement >= 0 || oldRaw >= 0 && oldRaw + rawIncrement < oldRaw)) {
            return instance;
         } else {
            this.updater().getAndAdd(instance, -rawIncrement);
            throw new IllegalRefCountException(toCount(oldRaw), increment);
         }
      } else {
         throw new IllegalRefCountException(0, increment);
      }
   }

   /**
    * Loops until a compare-and-set succeeds, yielding between attempts. A decrement equal to the
    * count sets the raw value to 1 and returns true. A smaller one subtracts 2 per reference and
    * returns false. A larger one throws.
    */
   private boolean decrementSlow(RefCounted instance, int decrement) {
      boolean result;
      while(true) {
         int rawCount = this.updater().get(instance);
         int realCount = checkedCount(rawCount, decrement);
         if (decrement == realCount) {
            if (this.tryResurrect(instance, rawCount)) {
               result = true;
               break;
            }
         } else {
            if (decrement >= realCount) {
               throw new IllegalRefCountException(realCount, -decrement);
            }

            if (this.updater().compareAndSet(instance, rawCount, rawCount - (decrement << 1))) {
               result = false;
               break;
            }
         }

         Thread.yield();
      }

      return result;
   }

   /**
    * Turns an even raw value into the count. An odd value means the object is already released and
    * throws, with 0 as the count and the decrement shown as negative.
    */
   private static int checkedCount(int rawCount, int decrement) {
      boolean live;
      if (rawCount != 2 && rawCount != 4 && (rawCount & 1) != 0) {
         live = false;
      } else {
         live = true;
      }

      if (live) {
         rawCount >>>= 1;
      } else {
         throw new IllegalRefCountException(0, -decrement);
      }

      return rawCount;
   }

   /**
    * Succeeds only if the raw value is still exactly rawCount. It then stores 1, the odd value
    * that marks the object as released.
    */
   private boolean tryResurrect(RefCounted instance, int rawCount) {
      return this.updater().compareAndSet(instance, rawCount, 1);
   }

   protected abstract long fieldOffset();

   public final int getCount(RefCounted instance) {
      return toCount(this.updater().get(instance));
   }

   /**
    * True for any even raw value.
    */
   public final boolean isAlive(RefCounted instance) {
      long offset = this.fieldOffset();
      int rawCount;
      if (offset != -1L) {
         rawCount = Platform.getInt(instance, offset);
      } else {
         rawCount = this.updater().get(instance);
      }

      boolean alive;
      if (rawCount != 2 && rawCount != 4 && rawCount != 6 && rawCount != 8 && (rawCount & 1) != 0) {
         alive = false;
      } else {
         alive = true;
      }

      return alive;
   }

   /**
    * Stores 2, which is a count of 1; it must run before the object is shared.
    */
   public void initialize(RefCounted instance) {
      long offset = this.fieldOffset();
      if (offset == -1L) {
         this.updater().set(instance, this.unitValue());
      } else {
         Platform.putInt(instance, offset, this.unitValue());
      }

   }

   public final void reset(RefCounted instance) {
      // lazySet gives no immediate visibility to other threads, so the object needs to be
      // published afterwards through some form of synchronization.
      this.updater().lazySet(instance, this.unitValue());
   }

   public final boolean release(RefCounted instance) {
      int rawCount = this.currentValue(instance);
      boolean result;
      // Raw 2 is the last reference: changing it from 2 to 1 returns true at once, and if another
      // thread changed it first, the slow loop decides.
      if (rawCount == 2) {
         if (this.tryResurrect(instance, 2) || this.decrementSlow(instance, 1)) {
            result = true;
            return result;
         }

         result = false;
      } else {
         result = this.tryDecrementFast(instance, 1, rawCount, checkedCount(rawCount, 1));
      }

      return result;
   }

   /**
    * decrement must be positive, and Checks.checkPositive runs before the count is read. With a
    * count of 3 (raw 6), releaseBy(3) sets raw to 1 and returns true, releaseBy(2) leaves raw 2
    * and returns false, and releaseBy(4) throws.
    */
   public final boolean releaseBy(RefCounted instance, int decrement) {
      int rawCount = this.currentValue(instance);
      int realCount = checkedCount(rawCount, Checks.checkPositive(decrement, "decrement"));
      boolean result;
      if (decrement == realCount) {
         result = this.tryResurrect(instance, rawCount) || this.decrementSlow(instance, decrement);
      } else {
         result = this.tryDecrementFast(instance, decrement, rawCount, realCount);
      }

      return result;
   }

   public final RefCounted retain(RefCounted instance) {
      return this.addRefs(instance, 1, 2);
   }

   protected abstract AtomicIntegerFieldUpdater updater();

   /**
    * The raw value for a count of one; each reference adds or removes this much.
    */
   public final int unitValue() {
      return 2;
   }
}
