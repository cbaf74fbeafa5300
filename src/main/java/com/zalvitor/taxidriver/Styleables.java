package com.zalvitor.taxidriver;

import com.zalvitor.taxidriver.taximapp.orderapp.R;

/**
 * Attribute arrays of the app's custom views.
 */
public final class Styleables {
    public static final int[] IMAGE_VIEW_PROGRESS = R.styleable.ImageViewProgress;
}
