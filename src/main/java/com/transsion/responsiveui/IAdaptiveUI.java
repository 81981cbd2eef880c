/*
 * Callback a UI element implements to relayout for each new ResponsiveConfiguration.
 */
package com.transsion.responsiveui;

public interface IAdaptiveUI {

     void applyLayoutChange(ResponsiveConfiguration newConfiguration);
}
