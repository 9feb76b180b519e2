/*
 * Routes the Application's two earliest hooks to SDKProxy: the base context right after the
 * framework attaches it, then the Application itself once super.onCreate has finished.
 */
package com.calralix.example;

import android.app.Application;
import android.content.Context;

import com.calralix.game.sdk.SDKProxy;

/**
 * The example game's Application: hands itself to SDKProxy before anything else runs.
 */
public class ExampleApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SDKProxy.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKProxy.getInstance().attachApplication(this);
    }
}
