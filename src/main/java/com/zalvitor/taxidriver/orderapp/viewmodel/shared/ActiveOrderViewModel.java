/*
 * Holds the order being tracked and the advert shown with it as two separate LiveData values for
 * screens to observe. Each setter passes its value, null included, straight on to observers.
 */
package com.zalvitor.taxidriver.orderapp.viewmodel.shared;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zalvitor.taxidriver.orderapp.gson.element.OrderInfo;
import com.zalvitor.taxidriver.orderapp.network.response.Advert;

/**
 * The order being tracked and the advert shown with it; null clears either.
 */
public class ActiveOrderViewModel extends ViewModel {
    private final MutableLiveData<OrderInfo> orderInfo = new MutableLiveData<>();
    private final MutableLiveData<Advert> advert = new MutableLiveData<>();

    /**
     * setValue is LiveData's main-thread setter, so callers must be on the main thread.
     */
    public void setOrderInfo(OrderInfo info) {
        orderInfo.setValue(info);
    }

    public LiveData<OrderInfo> getOrderInfo() {
        return orderInfo;
    }

    public void setAdvert(Advert value) {
        advert.setValue(value);
    }

    public LiveData<Advert> getAdvert() {
        return advert;
    }
}
