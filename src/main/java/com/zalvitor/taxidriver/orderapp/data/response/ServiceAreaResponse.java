/*
 * JSON model holding the service areas as an array.
 */
package com.zalvitor.taxidriver.orderapp.data.response;

import com.zalvitor.taxidriver.orderapp.gson.element.ServiceAreaItem;

public class ServiceAreaResponse {
    public ServiceAreaItem[] areas;
}
