/*
 * Rearranges a LinearLayout's two child panes according to the screen state carried by a
 * ResponsiveConfiguration. The constructor passes the view to ResponsiveUI.with(...).applyChange.
 * Each applyLayoutChange call compares the state with currentState and, on a change, rewrites
 * orientation and the children's layout params in place. In NONE the panes stack at full width,
 * and in FLAT they share the row by equal weight.
 */
package com.transsion.responsiveui.scene;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.transsion.responsiveui.IAdaptiveView;
import com.transsion.responsiveui.ResponsiveConfiguration;
import com.transsion.responsiveui.ResponsiveUI;
import com.transsion.responsiveui.Screen;

public class MovePanelAdaptiveView extends LinearLayout implements IAdaptiveView<LinearLayout> {

    // -1 matches no screen state, so the first delivered state is always applied.
    private int currentState = -1;

    public MovePanelAdaptiveView(Context context) {
        this(context,null);
    }

    public MovePanelAdaptiveView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MovePanelAdaptiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ResponsiveUI.with(this).applyChange(context);
    }

    @Override
    public void applyLayoutChange(ResponsiveConfiguration configuration) {
        int state = configuration.getScreenState();
        int childCount = getChildCount();
        // With any child count other than two, nothing is changed and currentState is kept, so a
        // later call with exactly two children still applies the same state.
        if (childCount != 2 || currentState == state) {
            return;
        }
        View upLayout = getChildAt(0);
        View downLayout = getChildAt(1);
        // NONE stacks the panes vertically; a flat screen puts them side by side.
        if (state == Screen.State.NONE) {
            translateUpDown(upLayout, downLayout);
        } else if (state == Screen.State.FLAT) {
            translateLeftRight(upLayout, downLayout);
        }
        // The params were mutated in place rather than reassigned, so a layout pass must be
        // requested for the new orientation and sizes to show.
        requestLayout();
        // Recorded even when the state is neither NONE nor FLAT, so a repeat of such a state also
        // returns early.
        currentState = state;
    }

    @Override
    public LinearLayout currentView() {
        return this;
    }

    private void translateLeftRight(View leftLayout, View rightLayout) {
        setOrientation(HORIZONTAL);
        LayoutParams leftLayoutParams = (LayoutParams) leftLayout.getLayoutParams();
        // WRAP_CONTENT plus weight 1 on both panes splits the leftover row width evenly between
        // them.
        leftLayoutParams.width = LayoutParams.WRAP_CONTENT;
        leftLayoutParams.weight=1.0f;
        LayoutParams rightLayoutParams = (LayoutParams) rightLayout.getLayoutParams();
        rightLayoutParams.width = LayoutParams.WRAP_CONTENT;
        // Clears any left margin so the right pane sits directly beside the left one.
        rightLayoutParams.leftMargin = 0;
        rightLayoutParams.weight=1.0f;
    }

    private void translateUpDown(View upLayout, View downLayout) {
        setOrientation(VERTICAL);
        LayoutParams upLayoutParams = (LayoutParams) upLayout.getLayoutParams();
        upLayoutParams.width = LayoutParams.MATCH_PARENT;
        // Weight 0 in vertical mode lets each pane keep its own height instead of sharing spare
        // height.
        upLayoutParams.weight= 0.0f;
        LayoutParams downLayoutParams = (LayoutParams) downLayout.getLayoutParams();
        downLayoutParams.width = LayoutParams.MATCH_PARENT;
        downLayoutParams.weight=0.0f;
    }

}
