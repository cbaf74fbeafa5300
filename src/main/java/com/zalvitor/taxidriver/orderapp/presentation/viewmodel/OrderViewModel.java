/*
 * Keeps each piece of order state in its own LiveData, read through a getter and changed through a
 * setter that calls setValue, so observers see every change; as LiveData requires, setValue must
 * be called on the main thread.
 */
package com.zalvitor.taxidriver.orderapp.presentation.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.orderapp.gson.element.EstimateParams;
import com.zalvitor.taxidriver.orderapp.map.MapWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the order being put together: pickup, drop-off, order options and the pickup-point
 * markers. Activity-scoped, so every order screen shares it.
 */
public class OrderViewModel extends ViewModel {
    /**
     * pickupPoint and destination start with no value, so their observers receive nothing until a
     * setter has run.
     */
    private final MutableLiveData<Address> pickupPoint = new MutableLiveData<>();
    private final MutableLiveData<Address> destination = new MutableLiveData<>();
    // Starts with empty params, so screens never read null options.
    private final MutableLiveData<EstimateParams> orderOption = new MutableLiveData<>(new EstimateParams());
    private final MutableLiveData<ArrayList<MapWrapper.MarkerWrapper>> pickupMarkers = new MutableLiveData<>();

    /**
     * The getters hand out the MutableLiveData itself, so a caller holding it can also set values
     * without going through the setters.
     */
    public MutableLiveData<Address> getPickupPoint() {
        return pickupPoint;
    }

    public void setPickupPoint(Address address) {
        pickupPoint.setValue(address);
    }

    public MutableLiveData<Address> getDestination() {
        return destination;
    }

    /**
     * setDropoff writes the destination holder, the same one getDestination returns.
     */
    public void setDropoff(Address address) {
        destination.setValue(address);
    }

    public MutableLiveData<EstimateParams> getOrderOption() {
        return orderOption;
    }

    public void setParams(EstimateParams params) {
        orderOption.setValue(params);
    }

    public MutableLiveData<ArrayList<MapWrapper.MarkerWrapper>> getPickupMarkers() {
        return pickupMarkers;
    }

    public void setPickupMarkers(List<MapWrapper.MarkerWrapper> markers) {
        // The given list is copied into a new ArrayList, so later changes to the caller's list do
        // not reach observers; a null list throws NullPointerException.
        pickupMarkers.setValue(new ArrayList<>(markers));
    }
}
