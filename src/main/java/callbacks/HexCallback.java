package callbacks;

import kotlin.Function;

/**
 * Six-argument form of Function; apply returns its result as a plain Object.
 */
public interface HexCallback extends Function {
    Object apply(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6);
}
