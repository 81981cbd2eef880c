/*
 * Ties a ResponsiveContext for an activity, fragment or view to a list of IAdaptiveUI objects. The
 * static with methods pick the context, callers chain add and remove calls, and applyChange wires
 * everything up. It makes sure the host activity's window-layout listener is registered and
 * applies the current configuration through the context. It then registers a listener that
 * forwards each new ResponsiveConfiguration to every adaptive UI in the list.
 */
package com.transsion.responsiveui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.transsion.responsiveui.context.ActivityResponsive;
import com.transsion.responsiveui.context.FragmentResponsive;
import com.transsion.responsiveui.context.ResponsiveContext;
import com.transsion.responsiveui.context.ViewResponsive;

import java.util.ArrayList;
import java.util.List;

public final class ResponsiveUI {

    private static final String TAG = "ResponsiveUI";

    private ResponsiveContext mResponsiveContext;

    private List<IAdaptiveUI> mAdaptiveUIs;

    private ResponsiveUI(ResponsiveContext responsive) {
        mResponsiveContext = responsive;
        mAdaptiveUIs = new ArrayList<>();
    }

    /**
     * The activity's ActivityResponsive comes from ResponsiveChangeRegister, whereas fragment and
     * view targets get a new context object on every call.
     */
    public static ResponsiveUI with(FragmentActivity activity) {
        ActivityResponsive responsive = ResponsiveChangeRegister.getOrCreateActivityResponsive(activity);
        return with(responsive, null);
    }

    public static ResponsiveUI with(Fragment fragment) {
        return with(new FragmentResponsive(fragment), null);
    }

    /**
     * The view itself is registered as the adaptive UI, so it receives layout changes without a
     * separate addAdaptiveUI call.
     */
    public static ResponsiveUI with(IAdaptiveView adaptiveView) {
        return with(new ViewResponsive(adaptiveView.currentView()), adaptiveView);
    }

    public static ResponsiveUI with(ResponsiveContext responsive, IAdaptiveUI adaptiveUI) {
        ResponsiveUI responsiveUI = new ResponsiveUI(responsive);
        if (adaptiveUI != null) {
            responsiveUI.addAdaptiveUI(adaptiveUI);
        }
        return responsiveUI;
    }

    public ResponsiveUI addAdaptiveUI(IAdaptiveUI adaptiveUI) {
        // Duplicates, judged by equals, are skipped so a UI is not notified twice for one change.
        if (mAdaptiveUIs != null && !mAdaptiveUIs.contains(adaptiveUI)) {
            mAdaptiveUIs.add(adaptiveUI);
        }
        return this;
    }

    public ResponsiveUI removeAdaptiveUI(IAdaptiveUI adaptiveUI) {
        if (mAdaptiveUIs != null) {
            mAdaptiveUIs.remove(adaptiveUI);
        }
        return this;
    }

    public ResponsiveUI addResponsiveLayoutChangeListener(OnResponsiveLayoutChangeListener listener) {
        if (mResponsiveContext != null) {
            mResponsiveContext.addResponsiveLayoutChangeListener(listener);
        }
        return this;
    }

    public ResponsiveUI removeResponsiveLayoutChangeListener(OnResponsiveLayoutChangeListener listener) {
        if (mResponsiveContext != null) {
            mResponsiveContext.removeResponsiveLayoutChangeListener(listener);
        }
        return this;
    }

    public ResponsiveUI applyChange(Context context) {
        checkShouldAddWindowInfoListener(context);
        // The lambda reads mAdaptiveUIs when it runs, so UIs added or removed after applyChange
        // are reflected in later notifications.
        OnResponsiveLayoutChangeListener callback = (newConfiguration) -> {
                for (IAdaptiveUI adaptiveUI : mAdaptiveUIs) {
                    adaptiveUI.applyLayoutChange(newConfiguration);
            }
        };
        // The current configuration is applied through the context before the forwarding listener
        // is attached.
        mResponsiveContext.applyOnConfigChange(context);
        mResponsiveContext.addResponsiveLayoutChangeListener(callback);
        return this;
    }

    private void checkShouldAddWindowInfoListener(Context context){
        // Each early return below just skips registration when the context has no
        // ActivityResponsive, the activity is not an AppCompatActivity, or it has no lifecycle.
        ActivityResponsive responsive = ResponsiveChangeRegister.getOrCreateActivityResponsive(context);
        if (responsive == null) {
            return;
        }

        Activity activity = responsive.getActivity();
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }

        Lifecycle lifecycle = ((AppCompatActivity)activity).getLifecycle();
        if (lifecycle == null) {
            return;
        }

        Lifecycle.State state = lifecycle.getCurrentState();
        // Only an INITIALIZED or STARTED activity registers here; in the CREATED, RESUMED or
        // DESTROYED states this method adds nothing.
        if(state == Lifecycle.State.STARTED || state ==  Lifecycle.State.INITIALIZED) {
            responsive.addWindowLayoutInfoListener();
            Log.i(TAG,"checkShouldAddWindowInfoListener, "+"addWindowLayoutInfoListener");
        }
    }

}
