package callbacks;

import base.Callback;

/**
 * Six-argument form of Callback; apply returns its result as a plain Object.
 */
public interface HexCallback extends Callback {
    Object apply(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6);
}
