/*
 * Hosts the future and past ride lists as two tabs in a ViewPager. onViewCreated creates both
 * child fragments and starts one rides request. The response's future and history arrays go to the
 * children through setRides, and only then is the pager adapter attached. Until a successful
 * response arrives, the pager has no adapter and shows no pages.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.google.android.material.tabs.TabLayout;
import com.zalvitor.taxidriver.orderapp.api.response.RidesResponse;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.fragment.map.BaseFragment;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class FragmentRides extends BaseFragment {
    private ViewPager viewPager;
    private FragmentFutureRides futureFragment;
    private FragmentHistoryRides historyFragment;

    /**
     * An error response returns before any adapter is set. Errors go to handleError, and the tabs
     * stay empty.
     */
    private void loadRides() {
        ApiClient.loadRides(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                if (checkResponseError(response)) {
                    return;
                }
                RidesResponse rides = response.getItem(0, RidesResponse.class);
                futureFragment.setRides(rides.data.future);
                historyFragment.setRides(rides.data.history);
                // Set last so that both children already hold their arrays when the pager creates
                // their views.
                viewPager.setAdapter(new RidesPagerAdapter(getChildFragmentManager()));
            }
        }, this::handleError);
    }


    // Public Methods of Android Fragment
    //-----------------------------------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rides, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewPager = view.findViewById(R.id.viewpager);
        TabLayout tabLayout = view.findViewById(R.id.sliding_tabs);
        // Linked before the adapter exists. setupWithViewPager follows later adapter changes, so
        // the tabs appear once loadRides sets one.
        tabLayout.setupWithViewPager(viewPager);
        // New child instances are made each time the view is created; getItem returns these same
        // objects.
        futureFragment = new FragmentFutureRides();
        historyFragment = new FragmentHistoryRides();
        loadRides();
    }

    public class RidesPagerAdapter extends FragmentPagerAdapter {
        RidesPagerAdapter(FragmentManager fm) {
            // Only the visible page is moved to the resumed state.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is future rides and 1 is history, matching getItem; any other index
            // throws.
            switch (position) {
                case 0:
                    return getString(R.string.label_future_rides);
                case 1:
                    return getString(R.string.label_history);
            }
            throw new RuntimeException("unknown tab title for #" + position);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return futureFragment;
                case 1:
                    return historyFragment;
            }
            throw new RuntimeException("unknown tab fragment for #" + position);
        }

        @Override
        public int getCount() {
            // Must match the two positions handled in getPageTitle and getItem.
            return 2;
        }
    }
}
