/*
 * Keeps the host activity as ActivityMain from onCreate on, so subclasses can use mainActivity
 * from then.
 */
package com.zalvitor.taxidriver.orderapp.shared.fragment.base;

import android.os.Bundle;

import com.zalvitor.taxidriver.orderapp.fragment.map.BaseFragment;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

/**
 * Base for the top-level drawer screens, which run in ActivityMain.
 */
public class DrawerBaseFragment extends BaseFragment {
    protected ActivityMain mainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity throws if the fragment is detached, and the cast throws
        // ClassCastException under any other activity.
        mainActivity = (ActivityMain) requireActivity();
    }
}
