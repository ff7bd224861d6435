/*
 * Coroutine exception handler that, only on API levels 26 and 27, passes an uncaught coroutine
 * exception to the uncaught-exception pre-handler that Thread exposes through reflection. The
 * reflective Method is looked up once and cached in a volatile field. On other API levels, or when
 * no pre-handler is found, the exception is left alone.
 */
package app.exception;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * 兼容 Android8.0 设置 CoroutineExceptionHandler.
 */
public final class PreHandlerExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    private volatile Object _preHandler;

    public PreHandlerExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
        // The handler itself marks the cache as not yet filled, because null already means the
        // lookup ran and found nothing usable.
        _preHandler = this;
    }

    private Method findPreHandler() {
        final Object cached = _preHandler;
        if (cached != this) return (Method) cached;
        Method method;
        try {
            method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // It is invoked with a null receiver below, so only a public static method qualifies;
            // anything else is cached as absent.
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
    public void handleException(CoroutineContext context, Throwable exception) {
        // Returns at once outside 26..27, before any reflection, so the lookup never runs on other
        // releases.
        if (Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT >= 28) return;
        Method method = findPreHandler();
        Object v;
        try {
            v = method != null ? method.invoke(null) : null;
        } catch (IllegalAccessException | InvocationTargetException e) {
            // A pre-handler that cannot be called leaves the exception to the default handling.
            return;
        }
        // A pre-handler that is not set, or not an UncaughtExceptionHandler, is treated like a
        // missing one.
        Thread.UncaughtExceptionHandler handler = (v instanceof Thread.UncaughtExceptionHandler) ? (Thread.UncaughtExceptionHandler) v : null;
        if (handler != null) {
            handler.uncaughtException(Thread.currentThread(), exception);
        }
    }
}
