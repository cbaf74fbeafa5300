/*
 * Immutable Gson request body that nests a ProfileUpdateRequest beside the common params; both
 * references are fixed in the constructor.
 */
package com.zalvitor.taxidriver.orderapp.network.request;

import com.zalvitor.taxidriver.orderapp.gson.element.BaseParams;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonElement;
import com.zalvitor.taxidriver.orderapp.gson.element.ProfileUpdateRequest;

/** Profile sent on sign-up and edit. */
public class ProfileRequest extends GsonElement {
    private final BaseParams params;
    private final ProfileUpdateRequest profile;

    public ProfileRequest(BaseParams params, ProfileUpdateRequest profile) {
        this.params = params;
        this.profile = profile;
    }
}
