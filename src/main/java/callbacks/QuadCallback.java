package callbacks;

import base.Callback;

/**
 * Four-argument form of Callback; apply returns its result as a plain Object.
 */
public interface QuadCallback extends Callback {
    Object apply(Object arg1, Object arg2, Object arg3, Object arg4);
}
