package com.zalvitor.taxidriver.orderapp.data.response;

import com.zalvitor.taxidriver.orderapp.gson.element.OrderInfo;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;

/** Order poll result: what to do next (action) and the order, if any. */
public class OrderUpdate {
    /**
     * action is read directly. order stays null when the update carries none.
     */
    public ApiResponse.Command action;
    private OrderInfo order;

    public OrderInfo getOrder() {
        return order;
    }
}
