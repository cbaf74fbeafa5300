/*
 * JSON model of the rides answer: data holds booked future rides and finished history rides as
 * arrays.
 */
package com.zalvitor.taxidriver.orderapp.api.response;

import com.zalvitor.taxidriver.orderapp.gson.element.HistoryItem;
import com.zalvitor.taxidriver.orderapp.gson.element.PreorderInfo;

public class RidesResponse {
    public Data data;

    public static class Data {
        public PreorderInfo[] future;
        public HistoryItem[] history;
    }
}
