package com.google.android.play.core.tasks;

/**
 * Stand-in for Play Core's task listener type (the Play Core library is not served; its successors
 * use com.google.android.gms.tasks). The app only implements it, and no task here calls it.
 */
public interface OnCompleteListener<ResultT> {
}
