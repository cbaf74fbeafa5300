/*
 * An Animation that rewrites the target's layout width on every frame and requests a layout pass.
 */
package com.zalvitor.taxidriver.orderapp.map;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view's width from its current value to the target width (0 collapses it).
 */
public class PinAnimation extends Animation {
    private final View target;
    private final int fromWidth;
    private final int toWidth;

    public PinAnimation(View target, int toWidth) {
        this.target = target;
        // Captured once here, so construct after the view has been laid out; before that,
        // getWidth() is 0.
        this.fromWidth = target.getWidth();
        this.toWidth = toWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in the interpolated time, e.g. going from 200 to 0, a time of 0.25 gives 150.
        target.getLayoutParams().width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
        target.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
