/*
 * Glide Resource wrapping an in-memory byte array. get returns the same array, getSize reports its
 * length for Glide's memory accounting, and recycle frees nothing.
 */
package resource;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class ByteResource implements Resource {
   private final byte[] bytes;

   public ByteResource(byte[] bytes) {
      this.bytes = (byte[])Preconditions.checkNotNull(bytes);
   }

   @Override
   public void recycle() {
   }

   @Override
   public Class getResourceClass() {
      return byte[].class;
   }

   @Override
   public byte[] get() {
      return this.bytes;
   }

   @Override
   public int getSize() {
      return this.bytes.length;
   }
}
