package app.exception;

import O4.I_2;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import w4.a_2;
import w4.i_2;

/**
 * 兼容 Android8.0 设置 CoroutineExceptionHandler.
 */
public final class PreHandlerExceptionHandler extends a_2 implements I_2 {

    private volatile Object _preHandler;

    public PreHandlerExceptionHandler() {
        super(I_2.h);
        // Holding this marks the method lookup as not yet done; after the lookup the field holds
        // the Method or null.
        _preHandler = this;
    }

    private Method findPreHandler() {
        final Object cached = _preHandler;
        // The lookup runs once; a null result is cached too, so a missing method is not searched
        // for again.
        if (cached != this) return (Method) cached;
        Method method;
        try {
            method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // It is invoked with a null receiver, so only a public static method is kept.
            if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) {
                method = null;
            }
        } catch (Throwable t) {
            method = null;
        }
        _preHandler = method;
        return method;
    }

    @Override
    public void m(i_2 context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        // Acts only on API 26 and 27; every other level returns without doing anything.
        if (Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT >= 28) return;
        Method method = findPreHandler();
        Object v = method != null ? method.invoke(null) : null;
        Thread.UncaughtExceptionHandler handler = (v instanceof Thread.UncaughtExceptionHandler) ? (Thread.UncaughtExceptionHandler) v : null;
        if (handler != null) {
            handler.uncaughtException(Thread.currentThread(), exception);
        }
    }
}
