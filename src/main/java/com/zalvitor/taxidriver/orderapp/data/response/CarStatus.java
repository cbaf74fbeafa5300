package com.zalvitor.taxidriver.orderapp.data.response;

import com.zalvitor.taxidriver.orderapp.api.model.EtaResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.CarPosition;

/** Nearby cars; zoom asks the map to fit them once. */
public class CarStatus extends EtaResponse {
    private CarPosition[] cars;
    /**
     * The inherited routes also arrive here, so one poll gives both the cars and their routes.
     */
    private boolean zoom;

    public CarPosition[] getCars() {
        return cars;
    }

    public boolean shouldZoom() {
        return zoom;
    }
}
