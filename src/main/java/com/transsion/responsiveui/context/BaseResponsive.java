/*
 * Shared base for activity, fragment and view contexts: keeps a listener list and the last
 * ResponsiveConfiguration, and fans each new configuration out to the listeners. Configurations
 * arrive by two paths: window layout consumers call onResponsiveLayout directly, while
 * application-level ComponentCallbacks, enabled by applyOnConfigChange, call
 * onConfigurationChanged. onDestroy clears the listeners and subclasses add their own teardown.
 */
package com.transsion.responsiveui.context;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.transsion.responsiveui.OnResponsiveLayoutChangeListener;
import com.transsion.responsiveui.ResponsiveConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description: 状态基础接口
 */

public class BaseResponsive implements ResponsiveContext , OnResponsiveLayoutChangeListener, ComponentCallbacks {

    private static final  String TAG = "BaseResponsive";

    private ResponsiveConfiguration mConfiguration;

    /**
     * Listeners must not add or remove listeners from inside onResponsiveLayout, since that
     * changes the list while its ArrayList iterator is in use.
     */
    private List<OnResponsiveLayoutChangeListener> mLayoutChangeListeners = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void addResponsiveLayoutChangeListener(OnResponsiveLayoutChangeListener listener) {
        synchronized (mLayoutChangeListeners) {
            if (!mLayoutChangeListeners.contains(listener)) {
                mLayoutChangeListeners.add(listener);
            }
        }
    }

    @Override
    public void removeResponsiveLayoutChangeListener(OnResponsiveLayoutChangeListener listener) {
        synchronized (mLayoutChangeListeners) {
            mLayoutChangeListeners.remove(listener);
        }
    }


    @Override
    public void applyOnConfigChange(Context context) {
        registerComponentCallbacks(context);
    }

    @Override
    public void onResponsiveLayout(ResponsiveConfiguration newConfiguration) {
        Log.i(TAG,"onResponsiveLayout ->" +" "+newConfiguration.getScreenState());
        // The latest configuration from either path replaces the cached one, so the orientation
        // check below compares against it, including an orientation derived from a fold.
        mConfiguration = newConfiguration;
        synchronized (mLayoutChangeListeners) {
            for (OnResponsiveLayoutChangeListener listener : mLayoutChangeListeners) {
                listener.onResponsiveLayout(newConfiguration);
            }
        }
    }

    @CallSuper
    public void onDestroy() {
        mLayoutChangeListeners.clear();
    }

    protected void registerComponentCallbacks(Context context) {
        // Registering on the application context keeps this object referenced until
        // unRegisterComponentCallbacks runs.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            applicationContext.registerComponentCallbacks(this);
        }
    }

    protected void unRegisterComponentCallbacks(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            applicationContext.unregisterComponentCallbacks(this);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged ==> \n " + newConfig);
        // Only an orientation change is passed on. Example: with cached orientation 1 (portrait),
        // a new 1 returns here, while a new 2 (landscape) updates the cached object and dispatches
        // it. The first call always dispatches.
        if (mConfiguration != null && newConfig.orientation == mConfiguration.orientation) {
            return;
        }
        if (mConfiguration == null) {
            mConfiguration = new ResponsiveConfiguration(newConfig);
        } else {
            mConfiguration.updateConfiguration(newConfig);
        }
        onResponsiveLayout(mConfiguration);
    }

    @Override
    public void onLowMemory() {
        Log.i(TAG, "onLowMemory");
    }
}
