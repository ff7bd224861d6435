/*
 * ServerAPI passes a null exception on success, and "timeout" or "error" with the exception on
 * failure.
 */
package com.jaldazo.storeaa.interfaces;

public interface PostDataCallBack {
    void onResult(String response, Exception ex);
}
