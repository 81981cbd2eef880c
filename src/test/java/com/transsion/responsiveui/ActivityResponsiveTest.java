/*
 * Checks, under Robolectric, how an activity's responsive registration passes fold and orientation
 * changes to its adaptive UIs and layout listeners. Fold states are faked through
 * WindowLayoutInfoPublisherRule, and the main looper is idled so that posted updates arrive before
 * the assertions run. Configuration changes are pushed through the application's
 * onConfigurationChanged. The static helpers idle, publish and changeConfiguration are shared with
 * the other test classes in this package. Each test records what its targets receive in the
 * adapted and heard lists and asserts on those entries.
 */
package com.transsion.responsiveui;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.testing.layout.DisplayFeatureTesting;
import androidx.window.testing.layout.WindowLayoutInfoPublisherRule;
import androidx.window.testing.layout.WindowLayoutInfoTesting;

import com.transsion.responsiveui.context.ActivityResponsive;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityResponsiveTest {

    /**
     * The rule overrides the window layout info that the activity observes, so each test decides
     * which display features exist.
     */
    @Rule
    public WindowLayoutInfoPublisherRule publisher = new WindowLayoutInfoPublisherRule();

    /**
     * JUnit makes a new instance for each test method, so each test drives its own activity.
     */
    private final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);

    /**
     * Collects every configuration handed to an adaptive UI, in arrival order.
     */
    private final List<ResponsiveConfiguration> adapted = new ArrayList<>();

    /**
     * Collects every configuration handed to a layout change listener, so it can be compared with
     * adapted.
     */
    private final List<ResponsiveConfiguration> heard = new ArrayList<>();

    public static void idle() {
        // Runs everything queued on the main looper, so updates that were posted reach their
        // targets before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static FoldingFeature publish(WindowLayoutInfoPublisherRule publisher, Activity activity,
                                         FoldingFeature.State state, FoldingFeature.Orientation orientation) {
        // The fold is placed in the activity's window with a size of 0, and it is returned so
        // callers can compare its bounds with what the targets got.
        FoldingFeature fold = DisplayFeatureTesting.createFoldingFeature(activity, -1, 0, state, orientation);
        publish(publisher, Collections.singletonList(fold));
        return fold;
    }

    public static void publish(WindowLayoutInfoPublisherRule publisher, List<DisplayFeature> features) {
        // An empty list publishes a layout with no fold at all.
        publisher.overrideWindowLayoutInfo(WindowLayoutInfoTesting.createWindowLayoutInfo(features));
        idle();
    }

    /** Hands the application a copy of the current configuration, turned if asked, as the system does. */
    static Configuration changeConfiguration(Activity activity, boolean turn) {
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        if (turn) {
            // Only portrait becomes landscape, and every other value, including landscape and
            // undefined, becomes portrait.
            config.orientation = config.orientation == ORIENTATION_PORTRAIT ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT;
        }
        // Delivered through the application, which passes it on to any component callbacks
        // registered there.
        activity.getApplication().onConfigurationChanged(config);
        return config;
    }

    @Test
    public void activityTargetsGetFoldStatesWhileStarted() {
        FragmentActivity activity = controller.setup().get();
        // Registers both an adaptive UI and a listener on the same activity, so the two can be
        // checked against one delivery.
        ResponsiveUI.with(activity).addAdaptiveUI(adapted::add).addResponsiveLayoutChangeListener(heard::add).applyChange(activity);
        idle();

        FoldingFeature fold = publish(publisher, activity, FoldingFeature.State.FLAT, FoldingFeature.Orientation.VERTICAL);
        // Takes the last entry, since registering may already have delivered earlier ones.
        ResponsiveConfiguration layout = adapted.get(adapted.size() - 1);
        // Both targets receive the very same object, not copies.
        assertSame(layout, heard.get(heard.size() - 1));
        assertEquals(Screen.State.FLAT, layout.getScreenState());
        // A vertical fold reports portrait.
        assertEquals(ORIENTATION_PORTRAIT, layout.orientation);
        assertEquals(fold.getBounds(), layout.getBounds());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, layout.getScreenSize().screenWidth);
        assertEquals(metrics.heightPixels, layout.getScreenSize().screenHeight);

        // Once the activity is stopped, a new fold must reach no one.
        controller.pause().stop();
        adapted.clear();
        publish(publisher, activity, FoldingFeature.State.HALF_OPENED, FoldingFeature.Orientation.HORIZONTAL);
        assertTrue(adapted.isEmpty());
    }

    @Test
    public void removedTargetsGetNoMoreLayouts() {
        FragmentActivity activity = controller.setup().get();
        IAdaptiveUI adaptiveUI = adapted::add;
        OnResponsiveLayoutChangeListener listener = heard::add;
        // Removing the targets right after applying means the later fold finds nothing to call.
        ResponsiveUI.with(activity).addAdaptiveUI(adaptiveUI).addResponsiveLayoutChangeListener(listener).applyChange(activity)
                .removeAdaptiveUI(adaptiveUI).removeResponsiveLayoutChangeListener(listener);
        idle();
        publish(publisher, activity, FoldingFeature.State.FLAT, FoldingFeature.Orientation.VERTICAL);
        assertTrue(adapted.isEmpty());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void onlyATurnedOrientationReachesTargets() {
        FragmentActivity activity = controller.setup().get();
        ResponsiveUI.with(activity).addAdaptiveUI(adapted::add).applyChange(activity);
        idle();
        // Settles the fold to none first, then clears the list, so that only the configuration
        // changes below are counted.
        publish(publisher, Collections.emptyList());
        adapted.clear();

        // The same orientation delivered again must not notify anything.
        changeConfiguration(activity, false);
        assertTrue(adapted.isEmpty());
        Configuration turned = changeConfiguration(activity, true);
        // A turned orientation gives exactly one delivery, carrying the new orientation.
        assertEquals(1, adapted.size());
        assertEquals(turned.orientation, adapted.get(0).orientation);
    }

    @Test
    public void registerKeepsOneResponsivePerActivityUntilReleased() {
        FragmentActivity activity = controller.setup().get();
        ActivityResponsive responsive = ResponsiveChangeRegister.getOrCreateActivityResponsive(activity);
        assertSame(responsive, ResponsiveChangeRegister.getOrCreateActivityResponsive(activity));
        // An application context yields null rather than a responsive.
        assertNull(ResponsiveChangeRegister.getOrCreateActivityResponsive(activity.getApplicationContext()));

        // Release drops the cached instance, so the next call builds a new one.
        ResponsiveChangeRegister.release(activity);
        assertNotSame(responsive, ResponsiveChangeRegister.getOrCreateActivityResponsive(activity));
    }

    @Test
    public void destroyedActivityIsForgottenAndHeardNoMore() {
        FragmentActivity activity = controller.setup().get();
        ResponsiveUI.with(activity).applyChange(activity);
        ActivityResponsive responsive = ResponsiveChangeRegister.getOrCreateActivityResponsive(activity);
        controller.pause().stop().destroy();
        // Destroying the activity clears the responsive's reference to it.
        assertNull(responsive.getActivity());

        // A listener added after destruction hears neither the turn nor the fold below.
        responsive.addResponsiveLayoutChangeListener(heard::add);
        changeConfiguration(activity, true);
        publish(publisher, activity, FoldingFeature.State.FLAT, FoldingFeature.Orientation.VERTICAL);
        assertTrue(heard.isEmpty());
    }
}
