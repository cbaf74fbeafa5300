/*
 * Handles the tracking screen while an order is still SEARCHING for a car. It reports SEARCHING to
 * TrackingFragment, restarts advert polling on each resume, and turns off the my-location layer
 * and its button once the map is ready.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalvitor.taxidriver.orderapp.map.MapWrapper;
import com.zalvitor.taxidriver.orderapp.model.OrderStatus;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class FragmentSearching extends TrackingFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_searching, container, false);
    }

    @Override
    protected OrderStatus getOrderState() {
        return OrderStatus.SEARCHING;
    }

    @Override
    public void onResume() {
        super.onResume();
        // TrackingFragment.onPause cancels the advert timer, so each resume starts a fresh one.
        startAdvertPolling();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(MapWrapper googleMap) {
        super.onMapReady(googleMap);
        MapWrapper.UiSettingsWrapper settings = googleMap.getUiSettings();
        settings.setMyLocationButtonEnabled(false);
        // This comes after super.onMapReady, so it overrides any location settings the base class
        // applies.
        googleMap.setMyLocationEnabled(false);
    }

}
