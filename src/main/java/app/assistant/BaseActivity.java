/*
 * Wraps an Activity as a ContextWrapper, so other classes can find views, set the layout, start
 * activities for a result, run code on the UI thread and finish it through one object. Subclasses
 * override the empty hooks onInit, onResume, onResult and onDestroy, and getMode, which returns
 * APP here.
 */
package app.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public abstract class BaseActivity extends ContextWrapper {
    Activity activity;

    public enum AppMode {
        CAR,
        APP
    }


    public BaseActivity(Context base) {
        super(base); // Initialize the underlying ContextWrapper
        // The cast throws ClassCastException when base is not an Activity, so only Activities can
        // be wrapped.
        this.activity = (Activity) base; // Cast the base context to an Activity
    }

    protected void launchForResult(Intent intent, int code) {
        activity.startActivityForResult(intent, code);
    }

    public static BaseActivity wrap(Activity activity) {
        // An empty anonymous subclass, needed because the class is abstract.
        return new BaseActivity(activity) {
        };
    }

    public <T extends View> T findView(int id) {
        return activity.findViewById(id);
    }

    public void finish() {
        if(activity != null){
            activity.finish();
        }
    }

    public Context getHostContext() {
        return activity;
    }

    public AppMode getMode(){
        return AppMode.APP;
    }


    protected void onResult(int code, int requestCode, android.content.Intent data){

    }
    protected void onInit(android.os.Bundle data){

    }
    protected void onResume(){

    }
    protected void onDestroy(){
    }
    public void startFor(android.content.Intent intent, int requestCode) {
        launchForResult(intent, requestCode);
    }
    public void runOnUi(Runnable runnable){
        activity.runOnUiThread(runnable);
    }

    public void setLayout(int layoutResID){
        activity.setContentView(layoutResID);
    }
}
