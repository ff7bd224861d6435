/*
 * Wraps one non-null object as a Glide Resource whose class is the object's runtime class, whose
 * size is always 1 and whose recycle does nothing.
 */
package app.common.holder;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public abstract class SingleValueHolder implements Resource {

    protected final Object value;

    public SingleValueHolder(Object value) {
        // Null is rejected here, so get and getResourceClass never see a null value.
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public Class getResourceClass() {
        return value.getClass();
    }

    @Override
    public final Object get() {
        return value;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
    }
}
