/*
 * Receives each newly computed ResponsiveConfiguration from window-layout or configuration
 * changes.
 */
package com.transsion.responsiveui;

public interface OnResponsiveLayoutChangeListener {


    void onResponsiveLayout( ResponsiveConfiguration newConfiguration);
}
