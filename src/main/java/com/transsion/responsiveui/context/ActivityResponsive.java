/*
 * Follows one activity's lifecycle to attach and detach a Jetpack WindowManager layout listener
 * while the activity is started. On ON_START it registers a ResponsiveStateConsumer with a
 * WindowInfoTrackerCallbackAdapter, and on ON_STOP it removes it. On ON_DESTROY it unregisters the
 * consumer, stops observing the lifecycle and drops the activity reference. Layout updates arrive
 * through an executor that runs them on the main thread.
 */
package com.transsion.responsiveui.context;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.WindowInfoTracker;

import com.transsion.responsiveui.ResponsiveStateConsumer;

import java.util.concurrent.Executor;

/**
 * @description: Activity状态监听器
 */

public class ActivityResponsive extends BaseResponsive implements LifecycleEventObserver {

    public static final String TAG = "ResponsiveContext";

    private final Handler handler;
    private final Executor executor;

    private WindowInfoTrackerCallbackAdapter windowInfoTracker;
    private ResponsiveStateConsumer stateConsumer;

    private Activity mActivity;

    /**
     * The lifecycle is observed only for ComponentActivity hosts; other activities get no
     * automatic start and stop handling.
     */
    public ActivityResponsive(Activity activity) {
        mActivity = activity;
        handler = new Handler(Looper.getMainLooper());
        // Each command is posted to the main looper, and that post posts it again, so it runs on
        // the main thread after two passes through the message queue.
        executor = command -> handler.post(() -> handler.post(command));

        if (mActivity instanceof ComponentActivity) {
            Lifecycle lifecycle = ((ComponentActivity)mActivity).getLifecycle();
            lifecycle.addObserver(this);
        }
    }

    public void addWindowLayoutInfoListener() {
        // The consumer is reused while it exists; removeWindowLayoutInfoListener clears it, so the
        // next start builds a fresh one.
        if (stateConsumer == null) {
            stateConsumer = new ResponsiveStateConsumer(mActivity, this);
        }
        registerResponsiveStateConsumer(stateConsumer);
    }

    public void removeWindowLayoutInfoListener() {
        if (windowInfoTracker != null && stateConsumer != null) {
            windowInfoTracker.removeWindowLayoutInfoListener(stateConsumer);
            stateConsumer = null;
        }
    }

    public void registerResponsiveStateConsumer(ResponsiveStateConsumer consumer) {
        if (windowInfoTracker == null) {
            // The tracker adapter is created on the first registration and kept until onDestroy
            // clears it.
            windowInfoTracker = new WindowInfoTrackerCallbackAdapter(WindowInfoTracker.getOrCreate(mActivity));
        }
        if (windowInfoTracker != null && consumer != null) {
            windowInfoTracker.addWindowLayoutInfoListener(mActivity, executor, consumer);
        }
    }

    public void unRegisterResponsiveStateConsumer(ResponsiveStateConsumer consumer) {
        if (windowInfoTracker != null && consumer != null) {
            windowInfoTracker.removeWindowLayoutInfoListener(consumer);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the stored stateConsumer is detached, and the tracker is dropped together with it.
        if (windowInfoTracker != null && stateConsumer != null) {
            windowInfoTracker.removeWindowLayoutInfoListener(stateConsumer);
            windowInfoTracker = null;
        }

        // After this block getActivity returns null.
        if (mActivity != null) {
            if (mActivity instanceof ComponentActivity) {
                Lifecycle lifecycle = ((ComponentActivity)mActivity).getLifecycle();
                lifecycle.removeObserver(this);
            }
            unRegisterComponentCallbacks(mActivity);
            mActivity = null;
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        Log.i(TAG,"Lifecycle"+" onStateChanged"+", event: "+event);
        // ON_START and ON_STOP tie registration to the started period; ON_DESTROY routes to
        // onDestroy, which also removes this observer.
        if (event == Lifecycle.Event.ON_START) {
            addWindowLayoutInfoListener();
        } else if (event == Lifecycle.Event.ON_STOP) {
            removeWindowLayoutInfoListener();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            onDestroy();
        }
    }
}
