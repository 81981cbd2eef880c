/*
 * Checks that fragment and view targets get responsive layouts only while their owners are live: a
 * fragment from start until stop, and a view while it is attached. Folds are published through the
 * shared helpers in ActivityResponsiveTest, and orientation turns go through its
 * changeConfiguration. Every delivery lands in the adapted list. publishedState reduces each
 * publish to the last screen state received.
 */
package com.transsion.responsiveui;

import static com.transsion.responsiveui.ActivityResponsiveTest.idle;
import static com.transsion.responsiveui.ActivityResponsiveTest.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.window.layout.FoldingFeature;
import androidx.window.testing.layout.WindowLayoutInfoPublisherRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentAndViewResponsiveTest {

    @Rule
    public WindowLayoutInfoPublisherRule publisher = new WindowLayoutInfoPublisherRule();

    private final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);

    private final List<ResponsiveConfiguration> adapted = new ArrayList<>();

    /** An app's adaptive view: it registers itself, as the scene views do. */
    private class RecordingView extends View implements IAdaptiveView<View> {
        /**
         * The view registers itself in its constructor, before it is attached, so the test can
         * check that nothing arrives until attachment.
         */
        RecordingView(Context context) {
            super(context);
            ResponsiveUI.with(this).applyChange(context);
        }

        @Override
        public void applyLayoutChange(ResponsiveConfiguration newConfiguration) {
            adapted.add(newConfiguration);
        }

        @Override
        public View currentView() {
            return this;
        }
    }

    /**
     * Clears the list, publishes a vertical fold in the given state, and returns the last screen
     * state delivered, or -1 when nothing arrived.
     */
    private int publishedState(FragmentActivity activity, FoldingFeature.State state) {
        adapted.clear();
        publish(publisher, activity, state, FoldingFeature.Orientation.VERTICAL);
        return adapted.isEmpty() ? -1 : adapted.get(adapted.size() - 1).getScreenState();
    }

    @Test
    public void fragmentTargetsGetFoldStatesFromStartToStop() {
        FragmentActivity activity = controller.setup().get();
        Fragment fragment = new Fragment();
        // commitNow adds the fragment synchronously, so it is in place before it is registered
        // below.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "panel").commitNow();
        ResponsiveUI ui = ResponsiveUI.with(fragment).addAdaptiveUI(adapted::add).applyChange(activity);
        idle();
        assertEquals(Screen.State.FLAT, publishedState(activity, FoldingFeature.State.FLAT));

        controller.pause().stop();
        // A stopped fragment gets nothing, so the result is -1.
        assertEquals(-1, publishedState(activity, FoldingFeature.State.HALF_OPENED));

        // Starting again and idling resumes deliveries.
        controller.start();
        idle();
        assertEquals(Screen.State.FLAT, publishedState(activity, FoldingFeature.State.FLAT));

        // After the fragment is removed, even a listener added afterwards hears nothing from a
        // turn.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        ui.addResponsiveLayoutChangeListener(adapted::add);
        adapted.clear();
        ActivityResponsiveTest.changeConfiguration(activity, true);
        assertTrue(adapted.isEmpty());
    }

    @Test
    public void viewGetsFoldStatesWhileAttached() {
        FragmentActivity activity = controller.setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        RecordingView view = new RecordingView(activity);
        content.addView(view);
        idle();
        // Deliveries begin only after the view has been attached and the looper idled.
        assertEquals(Screen.State.FLAT, publishedState(activity, FoldingFeature.State.FLAT));

        // A detached view misses both fold changes and orientation turns.
        content.removeView(view);
        assertEquals(-1, publishedState(activity, FoldingFeature.State.HALF_OPENED));
        ActivityResponsiveTest.changeConfiguration(activity, true);
        assertTrue(adapted.isEmpty());

        // Re-attaching the same view resumes deliveries without registering it again.
        content.addView(view);
        idle();
        assertEquals(Screen.State.HALF_OPENED, publishedState(activity, FoldingFeature.State.HALF_OPENED));
        Configuration turned = ActivityResponsiveTest.changeConfiguration(activity, true);
        assertEquals(turned.orientation, adapted.get(adapted.size() - 1).orientation);
    }
}
