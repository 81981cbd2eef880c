/*
 * Builds ResponsiveConfiguration objects straight from a Configuration and a faked window layout,
 * with no activity involved. It checks how the posture, screen state, orientation and bounds
 * follow the fold. It also checks that an empty layout, or no layout at all, clears them back to
 * the plain configuration. The static layout helper is reused by the panel view tests.
 */
package com.transsion.responsiveui;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.graphics.Rect;

import androidx.window.layout.FoldingFeature;
import androidx.window.testing.layout.DisplayFeatureTesting;
import androidx.window.testing.layout.WindowLayoutInfoTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ResponsiveConfigurationTest {

    /**
     * A bare Configuration in which only the orientation is set.
     */
    private static Configuration configuration(int orientation) {
        Configuration configuration = new Configuration();
        configuration.orientation = orientation;
        return configuration;
    }

    public static ResponsiveConfiguration layout(int orientation, FoldingFeature.State state,
                                                 FoldingFeature.Orientation hinge, int size) {
        // The fold sits in a 1000 by 2000 window, and size sets its thickness. The expected bounds
        // below show that a horizontal fold lands at height 1000, half of 2000.
        FoldingFeature fold = DisplayFeatureTesting.createFoldingFeature(new Rect(0, 0, 1000, 2000), -1, size, state, hinge);
        return new ResponsiveConfiguration(configuration(orientation),
                WindowLayoutInfoTesting.createWindowLayoutInfo(Collections.singletonList(fold)));
    }

    @Test
    public void postureFollowsTheFold() {
        ResponsiveConfiguration tableTop = layout(ORIENTATION_PORTRAIT, FoldingFeature.State.HALF_OPENED,
                FoldingFeature.Orientation.HORIZONTAL, 0);
        assertTrue(tableTop.isTableTopPosture());
        assertFalse(tableTop.isBookPosture());
        assertEquals(Screen.State.HALF_OPENED, tableTop.getScreenState());
        // Orientation follows the hinge and not the configuration: a horizontal fold in a portrait
        // configuration reports landscape.
        assertEquals(ORIENTATION_LANDSCAPE, tableTop.orientation);
        assertEquals(new Rect(0, 1000, 1000, 1000), tableTop.getBounds());

        ResponsiveConfiguration book = layout(ORIENTATION_LANDSCAPE, FoldingFeature.State.HALF_OPENED,
                FoldingFeature.Orientation.VERTICAL, 0);
        assertTrue(book.isBookPosture());
        assertFalse(book.isTableTopPosture());
        // A vertical half-opened fold reports portrait, even though the configuration says
        // landscape.
        assertEquals(ORIENTATION_PORTRAIT, book.orientation);

        ResponsiveConfiguration separating = layout(ORIENTATION_PORTRAIT, FoldingFeature.State.FLAT,
                FoldingFeature.Orientation.VERTICAL, 20);
        // A flat fold 20 px thick counts as separating, while the same fold with size 0 below does
        // not.
        assertTrue(separating.isSeparating());
        assertFalse(separating.isBookPosture());
        assertEquals(Screen.State.FLAT, separating.getScreenState());
        assertFalse(layout(ORIENTATION_PORTRAIT, FoldingFeature.State.FLAT, FoldingFeature.Orientation.VERTICAL, 0)
                .isSeparating());
    }

    @Test
    public void emptyOrNullLayoutClearsTheFold() {
        ResponsiveConfiguration folded = layout(ORIENTATION_PORTRAIT, FoldingFeature.State.FLAT,
                FoldingFeature.Orientation.HORIZONTAL, 0);
        // Updating with an empty layout must undo the fold that was set at construction.
        folded.updateWindowLayoutInfo(WindowLayoutInfoTesting.createWindowLayoutInfo());
        // Constructed without any layout info, so it should match the cleared object above.
        ResponsiveConfiguration none = new ResponsiveConfiguration(configuration(ORIENTATION_PORTRAIT));
        for (ResponsiveConfiguration cleared : new ResponsiveConfiguration[]{folded, none}) {
            assertEquals(Screen.State.NONE, cleared.getScreenState());
            // With no fold, orientation falls back to the configuration's own value.
            assertEquals(ORIENTATION_PORTRAIT, cleared.orientation);
            assertEquals(new Rect(), cleared.getBounds());
            assertFalse(cleared.isSeparating());
        }
    }
}
