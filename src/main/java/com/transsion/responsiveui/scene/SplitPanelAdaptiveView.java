/*
 * Lays out the first two children of a ViewGroup side by side, splitting the width evenly when the
 * screen is FLAT. mConfiguration starts from the context's resource configuration and is replaced
 * on each applyLayoutChange, which then requests a new layout. onMeasure picks half-width exact
 * specs for the FLAT state and otherwise measures children with the parent's own specs. onLayout
 * puts the first child at its measured width from the left edge. The second child fills whatever
 * width remains, or the first child takes the whole area when the second is not visible.
 */
package com.transsion.responsiveui.scene;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.transsion.responsiveui.IAdaptiveView;
import com.transsion.responsiveui.ResponsiveConfiguration;
import com.transsion.responsiveui.ResponsiveUI;
import com.transsion.responsiveui.Screen;

/**
 * 实现两个相同权重分屏开屏状态
 */
public class SplitPanelAdaptiveView extends ViewGroup implements IAdaptiveView<ViewGroup> {

    private ResponsiveConfiguration mConfiguration;

    public SplitPanelAdaptiveView(Context context) {
        this(context, null);
    }

    public SplitPanelAdaptiveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SplitPanelAdaptiveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mConfiguration=new ResponsiveConfiguration(context.getResources().getConfiguration());
        ResponsiveUI.with(this).applyChange(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        // Fewer than two children, a NONE state or a null configuration all fall through to plain
        // measureChildren.
        if (childCount >=2&&!isScreenStateNone()) {
            View childStage = getChildAt(0);
            View childExpand = getChildAt(1);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            if(isScreenFlat()){
                // Integer halving: a width of 1081 gives each child 540. Layout still stretches
                // the second child to the right edge, giving it 541.
                int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize/2, MeasureSpec.EXACTLY);
                childStage.measure(childWidthSpec, heightMeasureSpec);
                childExpand.measure(childWidthSpec, heightMeasureSpec);
            }else{
                // Outside FLAT, each child may measure up to the full width. If the first child
                // does, the second is laid out with zero width.
                measureChildren(widthMeasureSpec, heightMeasureSpec);
            }
        }else{
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        }
        // Children are measured first; super then sets only this view's own measured size from the
        // incoming specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children past the second are never positioned.
        if(mConfiguration==null||getChildCount()<2){
            return;
        }
        View childStage = getChildAt(0);
        View childExpand = getChildAt(1);
        // children are laid out relative to this view
        int width = r - l;
        int height = b - t;
        if(childExpand.getVisibility()==VISIBLE){
            childStage.layout(0, 0, childStage.getMeasuredWidth(), height);
            childExpand.layout(childStage.getMeasuredWidth(), 0, width, height);
        }else{
            childStage.layout(0, 0, width, height);
        }
    }

    @Override
    public void applyLayoutChange(ResponsiveConfiguration configuration) {
        mConfiguration=configuration;
        int childCount = getChildCount();
        // With fewer than two children the configuration is still stored, but no layout pass is
        // requested.
        if (childCount < 2) {
            return;
        }
        requestLayout();
    }

    @Override
    public ViewGroup currentView() {
        return this;
    }

    /**
     * A null configuration counts as neither FLAT nor NONE.
     */
    private boolean isScreenFlat(){
        return mConfiguration!=null&&mConfiguration.getScreenState()== Screen.State.FLAT;
    }
    private boolean isScreenStateNone(){
        return mConfiguration!=null&&mConfiguration.getScreenState()== Screen.State.NONE;
    }
}
