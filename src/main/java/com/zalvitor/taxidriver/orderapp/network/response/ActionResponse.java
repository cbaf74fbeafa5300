/*
 * Reply holder whose single public field carries an action result.
 */
package com.zalvitor.taxidriver.orderapp.network.response;

import com.zalvitor.taxidriver.orderapp.gson.element.ActionResult;

public class ActionResponse {
    public ActionResult result;
}
