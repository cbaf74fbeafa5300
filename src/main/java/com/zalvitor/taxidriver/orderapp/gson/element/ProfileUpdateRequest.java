/*
 * Request body carrying the user's name, e-mail, phone, avatar and option flags, all fixed at
 * construction.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

/** Profile sent on sign-up and edit; avatar is a base64 JPEG or null. */
public class ProfileUpdateRequest extends GsonElement {
    private final String firstName;
    private final String surname;
    private final String email;
    private final String phone;
    private final String avatar;
    private final ProfileOptions options;

    /**
     * The arguments are positional strings, so firstName, surname, email and phone must keep this
     * order.
     */
    public ProfileUpdateRequest(String firstName, String surname, String email, String phone, String avatar, ProfileOptions options) {
        this.firstName = firstName;
        this.surname = surname;
        this.email = email;
        this.phone = phone;
        this.avatar = avatar;
        this.options = options;
    }
}
