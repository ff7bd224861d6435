/*
 * Callback interface with one method, onOk, that takes no arguments.
 */
package com.jaldazo.storeaa.interfaces;

public interface OnDialogEvent {
    void onOk();
}
