/*
 * Ties window layout updates to a fragment's lifecycle: on ON_START it registers its own consumer
 * with the host activity's ActivityResponsive, on ON_STOP it removes it, and on ON_DESTROY it
 * clears listeners and unregisters configuration callbacks. The consumer reports to this object
 * and is built with the fragment's context, so only listeners added here see fragment-level
 * changes.
 */
package com.transsion.responsiveui.context;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.transsion.responsiveui.ResponsiveChangeRegister;
import com.transsion.responsiveui.ResponsiveStateConsumer;

/**
 * @description: Fragment状态监听器
 */

public class FragmentResponsive extends BaseResponsive implements LifecycleEventObserver {

    private static final String TAG = "FragmentResponsive";

    private Fragment mFragment;

    private ResponsiveStateConsumer mStateConsumer;

    public FragmentResponsive(Fragment fragment) {
        mFragment = fragment;
        mFragment.getLifecycle().addObserver(this);

        // A fragment that is already added when wrapped registers right away instead of waiting
        // for its next ON_START.
        if (mFragment.isAdded()) {
            addWindowLayoutInfoListener();
        }
    }


    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        Log.i(TAG,"Lifecycle"+" onStateChanged"+", event: "+event);
        if (event == Lifecycle.Event.ON_START) {
            addWindowLayoutInfoListener();
        } else if (event == Lifecycle.Event.ON_STOP) {
            removeWindowLayoutInfoListener();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            onDestroy();
        }
    }

    public void addWindowLayoutInfoListener() {
        Context context = mFragment.getContext();
        FragmentActivity activity = mFragment.getActivity();
        // When the fragment is detached, getActivity returns null, the registry returns null for
        // it, and nothing is registered.
        ActivityResponsive activityResponsive = ResponsiveChangeRegister.getOrCreateActivityResponsive(activity);
        if (activityResponsive != null) {
            if (mStateConsumer == null) {
                mStateConsumer = new ResponsiveStateConsumer(context, this);
            }
            activityResponsive.registerResponsiveStateConsumer(mStateConsumer);
        }
    }

    public void removeWindowLayoutInfoListener() {
        FragmentActivity activity = mFragment.getActivity();
        ActivityResponsive activityResponsive = ResponsiveChangeRegister.getOrCreateActivityResponsive(activity);
        if (activityResponsive != null && mStateConsumer != null) {
            activityResponsive.unRegisterResponsiveStateConsumer(mStateConsumer);
            // Dropping the consumer means the next start registers a new instance.
            mStateConsumer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeWindowLayoutInfoListener();
        mStateConsumer = null;
        // getContext is null once the fragment is detached, and unregistering is skipped in that
        // case.
        Context context = mFragment.getContext();
        if (context != null) {
            unRegisterComponentCallbacks(context);
        }
    }
}
