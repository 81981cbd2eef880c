/*
 * Turns each WindowLayoutInfo from the window tracker into a fresh ResponsiveConfiguration, built
 * from the context's current resources Configuration and a screen size from ScreenUtils, and hands
 * it to one listener. Every shown caller passes the owning BaseResponsive as that listener, so
 * results flow into its listener list.
 */
package com.transsion.responsiveui;

import android.content.Context;
import android.util.Log;

import androidx.core.util.Consumer;
import androidx.window.layout.WindowLayoutInfo;

/**
 * @description: 状态变化回调监听
 */

public class ResponsiveStateConsumer implements Consumer<WindowLayoutInfo> {

    private static final  String TAG  = "ResponsiveStateConsumer";

    private Context mContext;

    private  OnResponsiveLayoutChangeListener mListener;

    public ResponsiveStateConsumer(Context context, OnResponsiveLayoutChangeListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }


    @Override
    public void accept(WindowLayoutInfo windowLayoutInfo) {
        //计算新状态
        ResponsiveConfiguration configuration = new ResponsiveConfiguration(mContext.getResources().getConfiguration(), windowLayoutInfo);
        configuration.updateWindowLayoutInfo(windowLayoutInfo);
        configuration.updateScreenSize(ScreenUtils.getScreenSize(mContext));
        //回调监听者
        Log.i(TAG,"StateContainer"+" bounds ===>>> \n"+configuration.getBounds());
        Log.i(TAG,"StateContainer"+" accept ===>>> \n"+configuration.getScreenState());
        // With a null listener the configuration is still computed and logged but goes nowhere.
        if (mListener != null) {
            mListener.onResponsiveLayout(configuration);
        }
    }
}
