/*
 * Contract that ResponsiveUI drives: managing layout change listeners and starting configuration
 * change delivery for a context.
 */
package com.transsion.responsiveui.context;

import android.content.Context;

import com.transsion.responsiveui.OnResponsiveLayoutChangeListener;

public interface ResponsiveContext {

    void addResponsiveLayoutChangeListener(OnResponsiveLayoutChangeListener listener);

    void removeResponsiveLayoutChangeListener(OnResponsiveLayoutChangeListener listener);

    void applyOnConfigChange(Context context);
}
