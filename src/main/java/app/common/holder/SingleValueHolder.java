package app.common.holder;

import K0.v_2;

public abstract class SingleValueHolder implements v_2 {

    protected final Object value;

    public SingleValueHolder(Object value) {
        this.value = d1.k_2.d(value);
    }

    @Override
    public Class b() {
        // Reports the runtime class of the held value, not a declared type.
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
    public void a() {
    }
}
