/*
 * Checks how the scene panels rearrange their two children when a flat vertical fold arrives and
 * when it goes away. MovePanelAdaptiveView switches its LinearLayout orientation and its
 * children's width and weight. SplitPanelAdaptiveView changes how the measured width is shared
 * between them. Some tests attach a panel to the activity and publish folds, while others call
 * applyLayoutChange directly with layouts built by ResponsiveConfigurationTest.
 */
package com.transsion.responsiveui.scene;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.widget.LinearLayout.HORIZONTAL;
import static android.widget.LinearLayout.VERTICAL;
import static com.transsion.responsiveui.ActivityResponsiveTest.idle;
import static com.transsion.responsiveui.ActivityResponsiveTest.publish;
import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.window.layout.FoldingFeature;
import androidx.window.testing.layout.WindowLayoutInfoPublisherRule;

import com.transsion.responsiveui.ResponsiveConfiguration;
import com.transsion.responsiveui.ResponsiveConfigurationTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PanelViewsTest {

    @Rule
    public WindowLayoutInfoPublisherRule publisher = new WindowLayoutInfoPublisherRule();

    /**
     * The activity is built when the test instance is made, so each test gets a fresh one and
     * fresh children.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private final View first = new View(activity);

    private final View second = new View(activity);

    /**
     * The children go in first, then the panel is placed in the content view. Idling lets the
     * panel's registration complete before a fold is published.
     */
    private void attach(ViewGroup panel) {
        panel.addView(first);
        panel.addView(second);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(panel);
        idle();
    }

    private void publishFlat() {
        publish(publisher, activity, FoldingFeature.State.FLAT, FoldingFeature.Orientation.VERTICAL);
    }

    /**
     * The zero delta means the weight must match exactly.
     */
    private static void assertPane(View pane, int width, float weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pane.getLayoutParams();
        assertEquals(width, params.width);
        assertEquals(weight, params.weight, 0f);
    }

    /**
     * A flat vertical fold built without publishing, for calling applyLayoutChange directly.
     */
    private static ResponsiveConfiguration flat() {
        return ResponsiveConfigurationTest.layout(Configuration.ORIENTATION_PORTRAIT, FoldingFeature.State.FLAT,
                FoldingFeature.Orientation.VERTICAL, 0);
    }

    /** Lays the panel out 1081 px wide and returns each child's left edge and width. */
    private String laidOut(SplitPanelAdaptiveView panel) {
        // The odd width of 1081 shows where the spare pixel goes when the width is halved.
        panel.measure(makeMeasureSpec(1081, EXACTLY), makeMeasureSpec(500, EXACTLY));
        panel.layout(0, 0, 1081, 500);
        // Each child gives "left+width", for example "0+540 540+541".
        return first.getLeft() + "+" + first.getWidth() + " " + second.getLeft() + "+" + second.getWidth();
    }

    @Test
    public void movePanelPutsTwoChildrenSideBySideWhenFlat() {
        MovePanelAdaptiveView panel = new MovePanelAdaptiveView(activity);
        attach(panel);
        // Starting from no fold leaves the panel vertical.
        publish(publisher, Collections.emptyList());
        assertEquals(VERTICAL, panel.getOrientation());
        publishFlat();
        assertEquals(HORIZONTAL, panel.getOrientation());
        // When flat, each child gets a wrap_content width and a weight of 1, so they share the row
        // equally.
        assertPane(first, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        assertPane(second, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

        publish(publisher, Collections.emptyList());
        assertEquals(VERTICAL, panel.getOrientation());
        // When the fold is gone, the widths return to match_parent and the weights to 0.
        assertPane(first, MATCH_PARENT, 0f);
        assertPane(second, MATCH_PARENT, 0f);
    }

    @Test
    public void movePanelRearrangesOnlyOnANewStateWithTwoChildren() {
        MovePanelAdaptiveView panel = new MovePanelAdaptiveView(activity);
        panel.setOrientation(VERTICAL);
        panel.addView(first);
        // With only one child, even a flat fold changes nothing.
        panel.applyLayoutChange(flat());
        assertEquals(VERTICAL, panel.getOrientation());

        panel.addView(second);
        panel.applyLayoutChange(flat());
        assertEquals(HORIZONTAL, panel.getOrientation());
        // An empty configuration has no fold, so the panel goes back to vertical.
        panel.applyLayoutChange(new ResponsiveConfiguration(new Configuration()));
        assertEquals(VERTICAL, panel.getOrientation());
        panel.setOrientation(HORIZONTAL);
        // The state is the same as before, so the orientation set by hand is kept, which shows
        // that only a new state triggers rearranging.
        panel.applyLayoutChange(new ResponsiveConfiguration(new Configuration()));
        assertEquals(HORIZONTAL, panel.getOrientation());
        // Flat is a new state again, so the child params are rewritten.
        panel.applyLayoutChange(flat());
        assertPane(first, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
    }

    @Test
    public void splitPanelHalvesTheWidthWhenFlat() {
        SplitPanelAdaptiveView panel = new SplitPanelAdaptiveView(activity);
        first.setLayoutParams(new ViewGroup.LayoutParams(300, MATCH_PARENT));
        second.setLayoutParams(new ViewGroup.LayoutParams(200, MATCH_PARENT));
        attach(panel);
        publishFlat();
        // When flat, the 1081 px are split into 540 and 541, whatever the children asked for.
        assertEquals("0+540 540+541", laidOut(panel));

        publish(publisher, Collections.emptyList());
        // With no fold, the first child keeps its 300 px and the second fills the rest, 1081 - 300
        // = 781.
        assertEquals("0+300 300+781", laidOut(panel));

        // With the second child gone, the first fills the whole 1081 px.
        second.setVisibility(View.GONE);
        laidOut(panel);
        assertEquals(1081, first.getWidth());
    }
}
