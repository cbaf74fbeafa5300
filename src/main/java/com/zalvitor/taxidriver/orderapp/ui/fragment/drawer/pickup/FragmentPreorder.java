package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

/**
 * Start of a pre-order: the order options in pre-order mode, then the pickup and drop-off search,
 * which lead on to the order screen.
 */
public class FragmentPreorder extends FragmentOrderOptions {

    @Override
    protected void onConfirmed(ActivityMain activity) {
        // Goes on to the pickup search instead of popping back; the options are already stored by
        // the confirm handler.
        activity.navigateToPoint(false, R.id.nav_fragment_preorder, "");
    }
}
