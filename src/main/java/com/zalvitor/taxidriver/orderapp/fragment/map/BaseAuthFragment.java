package com.zalvitor.taxidriver.orderapp.fragment.map;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

/**
 * Form state shared by the create-profile and edit-profile screens. The edit screen uses the
 * *Input fields, the create screen the *Field ones.
 */
public abstract class BaseAuthFragment extends BaseFragment {
    /** The read permissions asked of the Facebook login. */
    protected static final List<String> FACEBOOK_READ_PERMISSIONS = Arrays.asList("email", "public_profile");

    protected EditText firstNameInput;
    protected EditText surNameInput;
    protected EditText emailInput;
    protected EditText firstNameField;
    protected EditText surNameField;
    protected EditText emailField;
    protected ImageView avatarView;
    /** Non-null once a new avatar was chosen. */
    protected Bitmap avatarBitmap;

    /** Names filled in and a well-formed e-mail, on the edit screen. */
    protected boolean isFormValid() {
        // Throws if any of the three fields is still null, so call only after the edit screen has
        // set them.
        return isComplete(firstNameInput, surNameInput, emailInput);
    }

    /** The same check on the create screen. */
    protected boolean isFormFilled() {
        return isComplete(firstNameField, surNameField, emailField);
    }

    private static boolean isComplete(EditText firstName, EditText surname, EditText email) {
        // The e-mail must match the whole pattern. The names need only be non-empty, so whitespace
        // passes.
        return !TextUtils.isEmpty(firstName.getText()) && !TextUtils.isEmpty(surname.getText())
                && Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches();
    }
}
