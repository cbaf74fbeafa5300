// Stand-in for skyfishjy's RippleBackground: a RelativeLayout that draws an expanding, fading circle while its ripple animation runs.
package com.skyfishjy.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RippleBackground extends RelativeLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Colour and duration are fixed here, while the real view reads them from its rb_
        // attributes.
        paint.setColor(0xff0099cc);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> invalidate());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!animator.isRunning()) return;
        float f = (float) animator.getAnimatedValue();
        paint.setAlpha((int) (255 * (1 - f)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, f * Math.min(getWidth(), getHeight()) / 2f, paint);
    }

    public void startRippleAnimation() {
        if (!animator.isRunning()) animator.start();
    }

    public void stopRippleAnimation() {
        animator.end();
        invalidate();
    }
}
