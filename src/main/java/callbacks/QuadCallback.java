package callbacks;

import kotlin.Function;

/**
 * Four-argument form of Function; apply returns its result as a plain Object.
 */
public interface QuadCallback extends Function {
    Object apply(Object arg1, Object arg2, Object arg3, Object arg4);
}
