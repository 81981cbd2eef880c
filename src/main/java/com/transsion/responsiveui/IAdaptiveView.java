/*
 * Adaptive UI that exposes its View, which ResponsiveUI wraps in a ViewResponsive.
 */
package com.transsion.responsiveui;

import android.view.View;

public interface IAdaptiveView<T extends View> extends IAdaptiveUI {

    T currentView();

}
