/*
 * JSON model of a trip estimate: a price list and one route leg with its duration and path points.
 */
package com.zalvitor.taxidriver.orderapp.data.response;

import com.zalvitor.taxidriver.orderapp.api.model.EtaResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.PriceItem;

/** Price and route of a trip. */
public class RouteEstimate {
    private PriceItem[] prices;
    private EtaResponse.Leg route;

    public PriceItem[] getPrices() {
        return prices;
    }

    public EtaResponse.Leg getRoute() {
        return route;
    }
}
