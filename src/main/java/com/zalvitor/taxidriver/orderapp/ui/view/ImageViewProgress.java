/*
 * An image view that draws a segmented vector progress icon and animates it by recolouring its
 * segments. A ValueAnimator repeating from 0 to 1 over durationMillis feeds each fraction to
 * setProgress. setProgress paints the drawable's named background path, colours the segments
 * reached so far as active, and redraws. Attaching or becoming visible starts the animation;
 * detaching or switching to INVISIBLE or GONE stops it. Colours, cycle length and the alpha option
 * come from XML attributes.
 */
package com.zalvitor.taxidriver.orderapp.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.devs.vectorchildfinder.VectorChildFinder;
import com.devs.vectorchildfinder.VectorDrawableCompat;

import androidx.core.content.ContextCompat;

import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class ImageViewProgress extends AppCompatImageView {

    private String backgroundName;

    private int backgroundColor = Color.WHITE;
    private int inactiveColor = Color.GRAY;
    private int activeColor;

    private int durationMillis = 2000;

    /**
     * When true, the segments already reached take the current fraction as alpha, while the rest
     * stay fully opaque.
     */
    private boolean fractionAlpha;

    private AnimatorSet animatorSet;

    public ImageViewProgress(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewProgress(
            final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs, defStyleAttr);
    }

    private void initAttributes(final AttributeSet attrs, final int defStyleAttr) {

        setImageResource(R.drawable.ic_progress);

        TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.ImageViewProgress, defStyleAttr, 0);

        // Without XML attributes, only the active colour is loaded from resources; the other
        // fields keep their declared defaults.
        if (attrs == null) {
            activeColor = ContextCompat.getColor(getContext(), R.color.colorProgress);
        } else {
            backgroundColor = typedArray.getColor(R.styleable.ImageViewProgress_ivpBackgroundColor, Color.WHITE);
            inactiveColor = typedArray.getColor(R.styleable.ImageViewProgress_ivpColorInactive, Color.GRAY);
            activeColor = typedArray.getColor(R.styleable.ImageViewProgress_ivpDoneColor, ContextCompat.getColor(getContext(), R.color.colorProgress));
            durationMillis = typedArray.getInt(R.styleable.ImageViewProgress_ivpDuration, 2000);
            fractionAlpha = typedArray.getBoolean(R.styleable.ImageViewProgress_ivpAlphaFraction, false);
        }

        setCropToPadding(true);
        setAdjustViewBounds(true);

        // The TypedArray is recycled after the last read, so no attribute may be read past this
        // line.
        typedArray.recycle();
    }

    private void startAnimation() {

        // A running set is cancelled before it is replaced, so two sets do not both drive
        // setProgress.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        animatorSet = new AnimatorSet();

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(durationMillis);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {

                setProgress(animation.getAnimatedFraction());
            }
        });

        animatorSet.play(animator);
        animatorSet.addListener(
                new AnimatorListenerAdapter() {

                    // Animator cancel reports onAnimationCancel before onAnimationEnd. This
                    // per-set flag therefore stops a cancelled set, whether cancelled by stop or
                    // by a replacing startAnimation, from restarting itself.
                    boolean cancelled = false;

                    @Override
                    public void onAnimationCancel(final Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {

                        // Restart unless the animation was stopped on purpose.
                        if (!cancelled) {
                            startAnimation();
                        }
                    }
                }
        );

        animatorSet.start();
    }

    private String getBackgroundName() {

        // The path name is read from string resources once and cached, since setProgress asks for
        // it on every frame.
        if (backgroundName == null) {
            backgroundName = getContext().getString(R.string.key_name_progress_background);
        }

        return backgroundName;
    }

    public void start() {
        startAnimation();
    }

    public void stop() {
        // Clearing the field lets a later start build a new set, and makes repeated stop calls
        // harmless.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stop();
    }

    public void setProgress(final float progress) {

        VectorChildFinder finder = new VectorChildFinder(
                getContext(),
                R.drawable.ic_progress,
                this
        );
        finder.findPathByName(getBackgroundName()).setFillColor(backgroundColor);
        // Paths "1" to "9" are the segments; those up to the current progress get the active colour.
        for (int segmentIndex = 1; segmentIndex < 10; segmentIndex++) {

            VectorDrawableCompat.VFullPath segment = finder.findPathByName(String.valueOf(segmentIndex));

            // Segment i is active once 10 * progress reaches i. At progress 0.35 the value 3.5
            // activates segments 1 to 3 and leaves 4 to 9 inactive; segment 9 turns active only
            // from 0.9.
            segment.setFillColor(
                    10 * progress >= segmentIndex ? activeColor : inactiveColor
            );

            // With fractionAlpha at progress 0.35, segments 1 to 3 get alpha 0.35 and segments 4
            // to 9 get alpha 1.
            if (fractionAlpha) {
                segment.setFillAlpha(
                        10 * progress >= segmentIndex ? progress : 1.0f
                );
            }
        }

        invalidate();
    }

    @Override
    public void setVisibility(final int visibility) {

        int oldVisibility = getVisibility();

        super.setVisibility(visibility);

        // The animation changes only on a real visibility change, so setting the same value twice
        // does not restart the cycle.
        if (visibility != oldVisibility) {

            if (visibility == View.VISIBLE) {
                startAnimation();
            } else {
                stop();
            }
        }
    }
}
