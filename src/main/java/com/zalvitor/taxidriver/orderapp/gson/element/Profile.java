/*
 * User profile model. The constructor sets the names and e-mail, while avatarUrl comes only from
 * parsed JSON and stays null on a profile built in code.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

/** The user's name, e-mail and picture. */
public class Profile extends GsonElement {
    private String firstName;
    private String surname;
    private String email;
    private String avatarUrl;

    public Profile(String firstName, String surname, String email) {
        this.firstName = firstName;
        this.surname = surname;
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSurname() {
        return surname;
    }

    /**
     * Same as getSurname; both read the one surname field.
     */
    public String getSurName() {
        return surname;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getPictureUrl() {
        return avatarUrl;
    }
}
