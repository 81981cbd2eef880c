/*
 * Keeps one ActivityResponsive per activity in a static map, creates it on first request and drops
 * it when the activity is destroyed. Creation and removal both lock the map, so the
 * look-up-then-insert below is atomic even though the map is concurrent. FragmentResponsive,
 * ViewResponsive and ResponsiveUI all reach the shared per-activity instance through this lookup.
 */
package com.transsion.responsiveui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.transsion.responsiveui.context.ActivityResponsive;
import com.transsion.responsiveui.context.ResponsiveContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description: ResponsiveUI注册器
 */

public class ResponsiveChangeRegister {

    private static final String TAG = "ChangeRegister";

    /**
     * Keys are the activity objects themselves, so an entry keeps its activity referenced until
     * release removes it.
     */
    private static Map<Context, ResponsiveContext> instanceMap = new ConcurrentHashMap<>();

    public static ActivityResponsive getOrCreateActivityResponsive(Context context) {
        // A null or non-Activity context, such as an application context, gets null and creates
        // nothing.
        if (!(context instanceof Activity)) {
            return null;
        }
        synchronized (instanceMap) {
            Object responsiveObj = instanceMap.get(context);
            if (responsiveObj instanceof ActivityResponsive) {
                return (ActivityResponsive) responsiveObj;
            }
            if (responsiveObj == null) {
                if (context instanceof ComponentActivity) {
                    // Only a ComponentActivity has a lifecycle for this destroy hook; other
                    // activities stay in the map until release is called.
                    registerDestroyLifeCycleListener((ComponentActivity) context);
                }
                ActivityResponsive responsive = new ActivityResponsive((Activity) context);
                instanceMap.put(context, responsive);
                return responsive;
            } else {
                // Only ActivityResponsive values are put into the map, so any other
                // ResponsiveContext type under the key is logged and answered with null.
                Log.e(TAG, "getOrCreateActivityResponsive, ERROR found responsive");
            }
        }
        return null;
    }

    private static void registerDestroyLifeCycleListener(ComponentActivity activity) {
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event != Lifecycle.Event.ON_DESTROY) {
                    return;
                }

                // After release, a later lookup for the same activity builds a fresh
                // ActivityResponsive.
                release(activity);

                activity.getLifecycle().removeObserver(this);
            }
        });
    }


    public static void release(Context context) {
        synchronized (instanceMap) {
            instanceMap.remove(context);
        }
    }


}
