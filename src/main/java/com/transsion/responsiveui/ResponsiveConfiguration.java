/*
 * Holds the layout facts a responsive UI reacts to: the platform Configuration, the fold reported
 * in a WindowLayoutInfo, and a screen size set from outside. updateWindowLayoutInfo derives
 * orientation and a Screen.State value from the fold, and the posture queries read the stored fold
 * directly. updateConfiguration refreshes orientation from the configuration alone, so it and
 * updateWindowLayoutInfo overwrite each other's orientation in whichever order they are called.
 */
package com.transsion.responsiveui;

import android.content.res.Configuration;
import android.graphics.Rect;

import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowLayoutInfo;

import java.util.List;

public final class ResponsiveConfiguration {

    private Configuration configuration;

    public int orientation;

    private int screenState = Screen.State.NONE;

    private Screen.ScreenSize screenSize;

    private WindowLayoutInfo windowLayoutInfo;

    private FoldingFeature foldingFeature;

    /**
     * Delegates with no layout info, so orientation starts as configuration.orientation and screen
     * state as NONE; the configuration must be non-null.
     */
    public ResponsiveConfiguration(Configuration configuration) {

        this(configuration, null);
    }

    public ResponsiveConfiguration(Configuration configuration, WindowLayoutInfo windowLayoutInfo) {
        this.configuration = configuration;
        updateWindowLayoutInfo(windowLayoutInfo);
    }


    public void updateConfiguration(Configuration configuration) {
        this.configuration = configuration;
        this.orientation = this.configuration.orientation;
    }

    public void updateWindowLayoutInfo(WindowLayoutInfo info) {
        this.windowLayoutInfo = info;
        // With no info or no display features, the fold is cleared and orientation falls back to
        // the configuration; configuration must be non-null here.
        if (this.windowLayoutInfo == null || this.windowLayoutInfo.getDisplayFeatures().size() == 0) {
            this.orientation = this.configuration.orientation;
            this.screenState = Screen.State.NONE;
            this.foldingFeature = null;
            return;
        }
        List<DisplayFeature> featureList = this.windowLayoutInfo.getDisplayFeatures();
        // Only FoldingFeature entries change the fields, and with several folds the last one in
        // the list wins.
        for (DisplayFeature displayFeature : featureList) {
            if (displayFeature instanceof FoldingFeature) {
                this.foldingFeature = (FoldingFeature) displayFeature;
                // A horizontal hinge maps to ORIENTATION_LANDSCAPE; any other hinge orientation
                // maps to PORTRAIT.
                if (this.foldingFeature.getOrientation() == FoldingFeature.Orientation.HORIZONTAL) {
                    this.orientation = Configuration.ORIENTATION_LANDSCAPE;
                } else {
                    this.orientation = Configuration.ORIENTATION_PORTRAIT;
                }
                // Reset first, so a fold in any state other than HALF_OPENED or FLAT reports NONE.
                this.screenState = Screen.State.NONE;
                if (this.foldingFeature.getState() == FoldingFeature.State.HALF_OPENED) {
                    this.screenState = Screen.State.HALF_OPENED;
                } else  if (this.foldingFeature.getState() == FoldingFeature.State.FLAT) {
                    this.screenState = Screen.State.FLAT;
                }
            }
        }
    }

    public int getScreenState() {
        return this.screenState;
    }

    public void updateScreenSize(Screen.ScreenSize screenSize) {
        this.screenSize = screenSize;
    }

    public Screen.ScreenSize getScreenSize() {
        return this.screenSize;
    }

    public Rect getBounds() {
        // Without a fold this returns a new empty Rect with all edges zero, never null.
        return foldingFeature != null ? foldingFeature.getBounds() : new Rect();
    }

    /**
     * True only for a half-opened fold with a horizontal hinge; isBookPosture differs only in
     * requiring a vertical hinge.
     */
    public boolean isTableTopPosture() {
        return foldingFeature != null
                && foldingFeature.getState() == FoldingFeature.State.HALF_OPENED
                && foldingFeature.getOrientation() == FoldingFeature.Orientation.HORIZONTAL;
    }

    public boolean isBookPosture() {
        return foldingFeature != null
                && foldingFeature.getState() == FoldingFeature.State.HALF_OPENED
                && foldingFeature.getOrientation() == FoldingFeature.Orientation.VERTICAL;
    }

    /**
     * Needs a flat fold that the library also reports as separating, so a half-opened fold gives
     * false.
     */
    public boolean isSeparating(){
        return foldingFeature != null && foldingFeature.getState()== FoldingFeature.State.FLAT && foldingFeature.isSeparating();
    }

    @Override
    public String toString() {
        return "ResponsiveConfiguration{" +
                " screenState=" + screenState + ",\n" +
                " configuration=" + configuration + ",\n" +
                " windowLayoutInfo=" + windowLayoutInfo +
                '}';
    }
}
