package com.transsion.responsiveui;

import static android.content.res.Configuration.ORIENTATION_PORTRAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;
import androidx.window.layout.FoldingFeature;
import androidx.window.testing.layout.DisplayFeatureTesting;
import androidx.window.testing.layout.WindowLayoutInfoPublisherRule;
import androidx.window.testing.layout.WindowLayoutInfoTesting;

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

    @Rule
    public WindowLayoutInfoPublisherRule publisher = new WindowLayoutInfoPublisherRule();

    private final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);

    private final List<ResponsiveConfiguration> adapted = new ArrayList<>();

    private final List<ResponsiveConfiguration> heard = new ArrayList<>();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FoldingFeature publish(WindowLayoutInfoPublisherRule publisher, Activity activity,
                                  FoldingFeature.State state, FoldingFeature.Orientation orientation) {
        FoldingFeature fold = DisplayFeatureTesting.createFoldingFeature(activity, -1, 0, state, orientation);
        publisher.overrideWindowLayoutInfo(WindowLayoutInfoTesting.createWindowLayoutInfo(Collections.singletonList(fold)));
        idle();
        return fold;
    }

    @Test
    public void activityTargetsGetFoldStatesWhileStarted() {
        FragmentActivity activity = controller.setup().get();
        ResponsiveUI.with(activity).addAdaptiveUI(adapted::add).addResponsiveLayoutChangeListener(heard::add).applyChange(activity);
        idle();

        FoldingFeature fold = publish(publisher, activity, FoldingFeature.State.FLAT, FoldingFeature.Orientation.VERTICAL);
        ResponsiveConfiguration layout = adapted.get(adapted.size() - 1);
        assertSame(layout, heard.get(heard.size() - 1));
        assertEquals(Screen.State.FLAT, layout.getScreenState());
        assertEquals(ORIENTATION_PORTRAIT, layout.orientation);
        assertEquals(fold.getBounds(), layout.getBounds());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, layout.getScreenSize().screenWidth);
        assertEquals(metrics.heightPixels, layout.getScreenSize().screenHeight);

        controller.pause().stop();
        adapted.clear();
        publish(publisher, activity, FoldingFeature.State.HALF_OPENED, FoldingFeature.Orientation.HORIZONTAL);
        assertTrue(adapted.isEmpty());
    }
}
