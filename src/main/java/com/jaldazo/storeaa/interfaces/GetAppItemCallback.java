/*
 * Reports getAppItem's outcome: a parsed AppItem, or a failure message that may be null.
 */
package com.jaldazo.storeaa.interfaces;

import com.jaldazo.storeaa.Entities;

public interface GetAppItemCallback {
    void onAppItemLoadSuccess(Entities.AppItem appItem);
    void onAppItemLoadFailed(String errorMsg);
}
