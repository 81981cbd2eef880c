/*
 * Ties window layout updates to a view's attachment: while attached it registers its own consumer
 * with the ActivityResponsive of the view's context, and on detach it removes it. Configuration
 * callbacks follow the same attach and detach cycle once applyOnConfigChange has been called. The
 * view's context must itself be an Activity for any window layout registration, since the registry
 * returns null for other contexts.
 */
package com.transsion.responsiveui.context;

import android.content.Context;
import android.view.View;

import com.transsion.responsiveui.ResponsiveChangeRegister;
import com.transsion.responsiveui.ResponsiveStateConsumer;

/**
 * @description: View状态监听器
 */

public class ViewResponsive extends BaseResponsive implements View.OnAttachStateChangeListener {

    private View mView;

    private ResponsiveStateConsumer mStateConsumer;

    /**
     * Set by applyOnConfigChange. The component callbacks are then registered only while the view
     * is attached, so a detached view is not held by the application.
     */
    private boolean mConfigChangeApplied;

    public ViewResponsive(View view) {
        this.mView = view;

        // A view that is already attached gets no attach event for that attachment, so it
        // registers here.
        if (this.mView.isAttachedToWindow()) {
            registerResponsiveStateConsumer(view.getContext());
        }

        this.mView.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        Context context = v.getContext();
        if (context == null) {
            return;
        }
        registerResponsiveStateConsumer(context);
        if (mConfigChangeApplied) {
            registerComponentCallbacks(context);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        Context context = v.getContext();
        if (context == null) {
            return;
        }
        ActivityResponsive activityResponsive = ResponsiveChangeRegister.getOrCreateActivityResponsive(context);
        if (activityResponsive != null && mStateConsumer != null) {
            activityResponsive.unRegisterResponsiveStateConsumer(mStateConsumer);
            // Clearing the consumer makes the next attach build a new one.
            mStateConsumer = null;
        }
        if (mConfigChangeApplied) {
            unRegisterComponentCallbacks(context);
        }
    }

    @Override
    public void applyOnConfigChange(Context context) {
        mConfigChangeApplied = true;
        // A detached view only records the request; onViewAttachedToWindow registers the callbacks
        // later.
        if (mView.isAttachedToWindow()) {
            super.applyOnConfigChange(context);
        }
    }

    private void registerResponsiveStateConsumer(Context context) {
        ActivityResponsive activityResponsive = ResponsiveChangeRegister.getOrCreateActivityResponsive(context);
        if (activityResponsive != null) {
            if (mStateConsumer == null) {
                mStateConsumer = new ResponsiveStateConsumer(context, this);
            }
            activityResponsive.registerResponsiveStateConsumer(mStateConsumer);
        }
    }

}
