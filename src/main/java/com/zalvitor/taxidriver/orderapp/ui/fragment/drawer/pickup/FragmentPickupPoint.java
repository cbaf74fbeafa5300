/*
 * Lets the user search for an address by typing and pick one as the pickup or dropoff point, with
 * the mode set by a boolean argument. Text changes are debounced into address searches, and the
 * results fill the list adapter. Tapping a row, or the skip button with a null dropoff, goes
 * through selectAddress. That method stores the address in the order or preorder view model,
 * depending on isFromPickupMap(). It then pops back or navigates onward, based on the caller menu
 * id.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.data.response.AddressListResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.state.viewmodel.PreorderViewModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.view.ClearableEditText;
import com.zalvitor.taxidriver.orderapp.adapter.FavoritesAdapter;
import com.zalvitor.taxidriver.orderapp.view.fragment.base.BaseMapFragment;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import core.debug.log.AppLog;

public class FragmentPickupPoint extends BaseMapFragment {
    private ClearableEditText etAddress;
    private FavoritesAdapter addressAdapter;
    private ListView lvAddresses;

    /**
     * Requires non-null arguments. A missing key reads as false, so the screen defaults to pickup
     * mode.
     */
    private boolean isDropoff() {
        return getArguments().getBoolean(getString(R.string.key_dropoff));
    }

    /**
     * Only reachable while the skip button is shown, which onViewCreated limits to dropoff mode.
     * The null therefore always lands in setDropoff.
     */
    private void onSkipClicked(View view) {
        selectAddress(null);
    }

    /**
     * Registered as the ClearableEditText listener; it empties the results list.
     */
    private void onAddressCleared() {
        addressAdapter.clearOrders();
    }

    private void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectAddress((Address) lvAddresses.getItemAtPosition(position));
    }

    /**
     * Nothing happens unless the host is ActivityMain. For a dropoff, a caller that is the order
     * screen pops back, while any other caller navigates to the order screen with the parent menu
     * passed both as an argument and as the parent. For a pickup, callers from the order or pickup
     * map screen pop back, and others go on through navigateToPoint.
     */
    private void selectAddress(Address address) {
        etAddress.clearFocus();
        etAddress.requestLayout();
        if (getActivity() instanceof ActivityMain) {
            ActivityMain activity = (ActivityMain) getActivity();
            // The same address goes to only one of the two view models, so the receiving screen
            // must read the one isFromPickupMap selects.
            if (isDropoff()) {
                if (isFromPickupMap()) {
                    activity.obtainViewModel(OrderViewModel.class).setDropoff(address);
                } else {
                    activity.obtainViewModel(PreorderViewModel.class).setDropoff(address);
                }
                if (getCallerMenu() != R.id.nav_fragment_order) {
                    Bundle arguments = new Bundle();
                    arguments.putInt(getString(R.string.key_parent_menu), getParentMenu());
                    activity.navigateWithParent(R.id.nav_fragment_order, arguments, getParentMenu());
                } else {
                    activity.navController.popBackStack();
                }
            } else {
                if (isFromPickupMap()) {
                    activity.obtainViewModel(OrderViewModel.class).setPickupPoint(address);
                } else {
                    activity.obtainViewModel(PreorderViewModel.class).setPickupPoint(address);
                }
                int callerMenu = getCallerMenu();
                if (callerMenu == R.id.nav_fragment_order || callerMenu == R.id.nav_fragment_pickup_map) {
                    activity.navController.popBackStack();
                } else {
                    activity.navigateToPoint(true, getParentMenu(), "");
                }
            }
        }
    }

    /**
     * Runs on the search callback. An error response returns without touching the list. A response
     * that cannot be read as AddressListResponse, or any failure while setting its points, clears
     * the list rather than leaving old results.
     */
    private void showSearchResults(ApiResponse response) {
        AppLog.debug("setList");
        if (checkResponseError(response)) {
            return;
        }
        try {
            AddressListResponse pickupPoints = response.getItem(0, AddressListResponse.class);
            addressAdapter.setOrdersArray(pickupPoints.getPoints());
        } catch (Exception e) {
            AppLog.error(e, "setList");
            addressAdapter.clearOrders();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    // Public Methods of Android Fragment
    //-----------------------------------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pois, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skip is visible only in dropoff mode when the app does not require a dropoff. Otherwise
        // it is GONE and cannot be clicked.
        view.findViewById(R.id.tvButtonSkip).setVisibility(isDropoff() && !App.getInstance().isDropoffRequired() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tvButtonSkip).setOnClickListener(this::onSkipClicked);

        etAddress = view.findViewById(R.id.cedAddress);
        lvAddresses = view.findViewById(R.id.lvAddresses);
        addressAdapter = new FavoritesAdapter(requireActivity());
        lvAddresses.setAdapter(addressAdapter);

        // Optional prefilled address under key_data. Null leaves the field empty and skips the
        // clear icon and cursor placement. Because this text is set before the TextWatcher is
        // attached, it does not start a search.
        String currentAddress = getArguments().getString(getString(R.string.key_data), null);
        etAddress.setText(currentAddress);
        if (!TextUtils.isEmpty(currentAddress)) {
            etAddress.setClearIconVisible(true);
            // Places the cursor after the last character, e.g. at index 12 for a 12-character
            // address.
            etAddress.setSelection(currentAddress.length());
        }

        ImageView ivMarker = view.findViewById(R.id.ivMarker);
        if (isDropoff()) {
            ivMarker.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_marker_rectangle));
        } else {
            ivMarker.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_marker_circle));
        }

        etAddress.setListener(this::onAddressCleared);
        etAddress.addTextChangedListener(new TextWatcher() {
            // The no-argument Handler binds to the looper of the thread running onViewCreated, so
            // the delayed searches run on that thread.
            private Handler handler = new Handler();
            private Runnable pendingRunnable;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Three or more characters start a search. Each edit cancels the pending search
                // and schedules a new one 500 ms later. Typing "Main" quickly therefore sends one
                // request: "Mai" schedules a search, and "Main" replaces it before it fires.
                if (editable.length() > 2) {
                    // debounce the address search while typing
                    handler.removeCallbacks(pendingRunnable);
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The query is read from the editable when the runnable fires, not
                            // when it was scheduled.
                            ApiClient.searchAddress(editable.toString(), new Response.Listener<ApiResponse>() {
                                @Override
                                public void onResponse(ApiResponse response) {
                                    if (!checkResponseError(response)) {
                                        showSearchResults(response);
                                    }
                                }
                            }, FragmentPickupPoint.this::handleError);
                        }
                    };
                    handler.postDelayed(pendingRunnable, 500L);
                } else {
                    // Two or fewer characters cancel any pending search and clear the list.
                    handler.removeCallbacks(pendingRunnable);
                    addressAdapter.clearOrders();
                }
            }
        });
        lvAddresses.setOnItemClickListener(this::onItemSelected);
        // The list starts empty even when an address was prefilled.
        addressAdapter.clearOrders();
    }
}
