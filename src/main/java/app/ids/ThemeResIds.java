/*
 * Declares one fixed attribute resource id as a shared constant.
 */
package app.ids;

import androidx.annotation.AttrRes;

public abstract class ThemeResIds {

    @AttrRes
    public static final int themeResId = 2130969579;
}
