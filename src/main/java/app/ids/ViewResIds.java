/*
 * Declares one fixed view id resource as a shared constant.
 */
package app.ids;

import androidx.annotation.IdRes;

public abstract class ViewResIds {

    @IdRes
    public static final int viewResId  = 2131362442;
}
