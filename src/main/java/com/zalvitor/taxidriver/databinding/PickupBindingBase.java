/*
 * Abstract data-binding base for the pickup screen. The constructor takes every view of the layout
 * and forwards the component, root and local field count to ViewDataBinding. Only the LinearLayout
 * passed as containerLayout is kept.
 */
package com.zalvitor.taxidriver.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.skyfishjy.library.RippleBackground;

/**
 * Views of fragment_pickup. FragmentPickup finds its views itself; only the bottom panel
 * (binding_1) is kept, for the subclass.
 */
public abstract class PickupBindingBase extends ViewDataBinding {
    public final LinearLayout containerLayout;

    /**
     * Of the fifteen view arguments, containerLayout is the twelfth, between rlTutorialStep1 and
     * tutorialOverlay; subclasses pass them by position, so this order must stay as declared.
     */
    protected PickupBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView btnGotIt, View center, ImageView centerPoint, ImageView ivArrowBottom,
            ImageView ivArrowLeft, ImageView ivArrowRight, ImageView ivArrowTop, View layoutOrderPin,
            View llOrderOptionTutorial, RippleBackground ripple, RelativeLayout rlTutorialStep1,
            LinearLayout containerLayout, RelativeLayout tutorialOverlay, View tvFakeAddressWithArrow,
            TextView tvTutorial) {
        super(bindingComponent, root, localFieldCount);
        this.containerLayout = containerLayout;
    }
}
