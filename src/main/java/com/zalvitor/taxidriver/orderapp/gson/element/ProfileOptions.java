/*
 * Request part holding the notification and e-mail flags, fixed at construction and serialized as
 * JSON.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

public class ProfileOptions extends GsonElement {
    private final boolean notificationsEnabled;
    private final boolean emailEnabled;

    public ProfileOptions(boolean notificationsEnabled, boolean emailEnabled) {
        this.notificationsEnabled = notificationsEnabled;
        this.emailEnabled = emailEnabled;
    }
}
