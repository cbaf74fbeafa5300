/*
 * Lets the user edit first name, surname, email, avatar, the notification and email switches and
 * the app language, starting from the values in AppSettings and any stored avatar file. The text
 * watchers and switch listeners all call updateSaveButtonState, so Save turns on only when
 * hasProfileChanges finds a difference from AppSettings, the form is valid and the activity-scoped
 * ProfileViewModel flag is true. A Facebook login can fill the name, email and avatar: its result
 * comes back through onActivityResult, onSuccess then sends a Graph request, and onCompleted
 * copies the parsed profile into the form. saveProfile sends one update request and only writes
 * AppSettings once the server accepts it, while logout asks for confirmation before it clears the
 * session.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.gson.element.Profile;
import com.zalvitor.taxidriver.orderapp.gson.element.ProfileOptions;
import com.zalvitor.taxidriver.orderapp.gson.element.ProfileUpdateRequest;
import com.zalvitor.taxidriver.orderapp.map.AppSettings;
import com.zalvitor.taxidriver.orderapp.map.ImagePicker;
import com.zalvitor.taxidriver.orderapp.map.LocaleHelper;
import com.zalvitor.taxidriver.orderapp.map.MapUtils;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.requests.RequestFactory;
import com.zalvitor.taxidriver.orderapp.viewmodel.profile.ProfileViewModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.SplashScreenActivity;
import com.zalvitor.taxidriver.orderapp.adapter.LanguageAdapter;
import com.zalvitor.taxidriver.orderapp.fragment.map.BaseAuthFragment;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import core.debug.log.AppLog;

import java.io.File;

import org.json.JSONObject;

/**
 * The fragment is the click listener for the Facebook button and photo area, the text watcher for
 * the three name and email inputs, the Facebook login callback and the Graph response callback, so
 * unrelated events from several sources all end up in the methods below.
 */
public class FragmentEditProfile extends BaseAuthFragment implements View.OnClickListener, TextWatcher,
        FacebookCallback<LoginResult>, GraphRequest.GraphJSONObjectCallback {
    private View photoLayout;
    private CallbackManager callbackManager;
    private SwitchCompat emailSwitch;
    private SwitchCompat notificationSwitch;
    private View facebookButton;
    private View saveButton;
    private View logoutButton;

    @Override
    public void onSuccess(LoginResult loginResult) {
        AppLog.debug("loginResult=" + loginResult);
        AccessToken accessToken = loginResult.getAccessToken();
        if (accessToken == null) {
            AppLog.warn("NULL accessToken");
            setLoading(false);
            return;
        }
        AppLog.debug("accessToken received");

        final GraphRequest facebookRequest = GraphRequest.newMeRequest(accessToken, this);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,gender,birthday");
        facebookRequest.setParameters(parameters);
        facebookRequest.executeAsync();
    }

    @Override
    public void onCompleted(final JSONObject object, GraphResponse response) {
        AppLog.info("onSuccess onCompleted" + response.toString());
        try {
            final Profile profile = RequestFactory.parseUser(response.getRawResponse());
            firstNameInput.setText(profile.getFirstName());
            surNameInput.setText(profile.getSurname());
            emailInput.setText(profile.getEmail());
            loadAvatarFromUri(Uri.parse(profile.getAvatarUrl()));
            // Ending the Facebook session once the data is copied means the next button press
            // starts a new login.
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setLoading(false);
    }

    @Override
    public void onCancel() {
        AppLog.debug("onCancel");
        setLoading(false);
    }

    @Override
    public void onError(FacebookException exception) {
        AppLog.warn("onError " + exception);
        setLoading(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is registered with this fragment as the login callback. Activity results are
        // handed to it first in onActivityResult, which is how onSuccess, onCancel and onError get called.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_profile, null, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFacebook:
                LoginManager fbLogin = LoginManager.getInstance();
                // The native Facebook app is tried first, with a fallback to web login. The
                // outcome reaches onSuccess, onCancel or onError.
                fbLogin.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                fbLogin.logInWithReadPermissions(this, FACEBOOK_READ_PERMISSIONS);
                break;
            case R.id.rlPhoto:

                // Request code 3 must match the check in onActivityResult, which treats that result as a picked
                // image.
                startActivityForResult(ImagePicker.createPickIntent(getActivity()), 3);
                break;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any Facebook session left over from earlier is ended before the form is shown.
        LoginManager.getInstance().logOut();
        firstNameInput = view.findViewById(R.id.edtFirstName);
        surNameInput = view.findViewById(R.id.edtSurName);
        emailInput = view.findViewById(R.id.edtEmail);

        avatarView = view.findViewById(R.id.ivAvatar);
        emailSwitch = view.findViewById(R.id.switchEmail);
        notificationSwitch = view.findViewById(R.id.switchNotification);
        facebookButton = view.findViewById(R.id.btnFacebook);
        logoutButton = view.findViewById(R.id.btnLogout);
        saveButton = view.findViewById(R.id.tvButtonSave);

        logoutButton.setOnClickListener((v) -> onLogoutClicked(v));
        photoLayout = view.findViewById(R.id.rlPhoto);
        ActivityMain main = (ActivityMain) getActivity();
        // The form-enabled flag lives in an activity-scoped view model. Every change to it
        // switches the whole form through setFormEnabled, and updateSaveButtonState reads the same
        // flag.
        ProfileViewModel profileViewModel = main.obtainViewModel(ProfileViewModel.class);
        profileViewModel.getFormEnabled().observe(getViewLifecycleOwner(), enabled -> {
            setFormEnabled(enabled);
        });
        firstNameInput.setText(AppSettings.getFirstName());
        surNameInput.setText(AppSettings.getSurname());
        emailInput.setText(AppSettings.getEmail());
        facebookButton.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        EditText phoneEdt = view.findViewById(R.id.edtPhone);
        phoneEdt.setText(AppSettings.getPhone());
        TextView languageTv = view.findViewById(R.id.tvLanguage);
        final Spinner languageSpinner = view.findViewById(R.id.spLanguage);
        LanguageAdapter languageAdapter = new LanguageAdapter(com.facebook.FacebookSdk.getApplicationContext());
        languageSpinner.setAdapter(languageAdapter);

        // The tag holds the current language, so selecting it again does not recreate the activity.
        if (languageSpinner.getTag() == null) {
            String currentLangSymbol = LocaleHelper.getLanguage(getActivity());
            // pos indexes both the adapter and the languages string array, so both must list the
            // languages in the same order. For example, if the current language is at adapter
            // index 2, langs[2] becomes the label.
            int pos = languageAdapter.indexOfLanguage(currentLangSymbol);
            languageSpinner.setSelection(pos, false);
            String[] langs = getResources().getStringArray(R.array.languages);
            languageTv.setText(langs[pos]);
            languageSpinner.setTag(languageSpinner.getItemAtPosition(pos));
        }
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String selectedLang = (String) languageSpinner.getItemAtPosition(pos);

                AppLog.debug("onItemSelected: " + selectedLang);
                String[] langs = getResources().getStringArray(R.array.languages);
                languageTv.setText(langs[pos]);
                if (languageSpinner.getTag() == null) {
                    languageSpinner.setTag(selectedLang);
                    AppLog.debug("onItemSelected: recreate skip.");
                } else {
                    if (!selectedLang.equals(languageSpinner.getTag())) {
                        AppLog.debug("onItemSelected: recreate");
                        // Order matters: the new language is set before recreate, since recreating
                        // is what applies it to the screens.
                        LocaleHelper.setLanguage(getActivity(), selectedLang);
                        requireActivity().recreate();
                    } else {
                        AppLog.debug("onItemSelected: recreate skip..");
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        emailSwitch.setChecked(AppSettings.isEmailEnabled());
        notificationSwitch.setChecked(AppSettings.isNotificationEnabled());
        notificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onNotificationToggled(buttonView, isChecked));
        emailSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onEmailToggled(buttonView, isChecked));
        surNameInput.addTextChangedListener(this);
        firstNameInput.addTextChangedListener(this);
        emailInput.addTextChangedListener(this);
        saveButton.setOnClickListener((v) -> onSaveClicked(v));
        // An avatar file from an earlier save replaces the add-photo label. avatarBitmap is not
        // assigned here, so showing the stored avatar does not by itself count as a change.
        if (App.getAvatarFile().exists()) {
            view.findViewById(R.id.tvAddPhoto).setVisibility(View.INVISIBLE);
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setImageBitmap(App.getAvatarBitmap());
        }

    }

    /**
     * Both switch handlers only recompute the Save state. The switch values themselves are read
     * when the profile is saved.
     */
    private void onNotificationToggled(CompoundButton buttonView, boolean isChecked) {
        updateSaveButtonState();
    }

    private void onEmailToggled(CompoundButton buttonView, boolean isChecked) {
        updateSaveButtonState();
    }

    private void onSaveClicked(View view) {
        saveProfile();
    }

    /**
     * Only the Uri's path is used, loaded as a local file into avatarView. On success the bitmap
     * becomes avatarBitmap, which hasProfileChanges treats as a pending change and saveProfile
     * uploads. A failed load is only logged and leaves avatarBitmap as it was.
     */
    private void loadAvatarFromUri(Uri uri) {
        final RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
                .asBitmap();
        requestBuilder.load(new File(uri.getPath()));
        requestBuilder.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(avatarView) {
            @Override
            public void onLoadFailed(Drawable placeholder) {
                super.onLoadFailed(placeholder);
                AppLog.warn("Load failed");
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onResourceReady(Bitmap bitmap,
                          com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                super.onResourceReady(bitmap, transition);
                avatarView.setVisibility(View.VISIBLE);
                avatarBitmap = bitmap;
            }
        });
    }

    private void confirmLogout() {
        // Only OK leads to logout, because Cancel has no listener and just closes the dialog.
        activity.showAlertDialogWithResIds(0, R.string.message_logout, android.R.string.cancel, null, android.R.string.ok, (dialog, which) -> onLogoutConfirmed(dialog, which));

    }

    /**
     * Runs on every change of the view-model flag. Save needs the flag and a pending change, and
     * the Facebook button gets its colour resource together with the flag.
     */
    private void setFormEnabled(Boolean enabled) {
        firstNameInput.setEnabled(enabled);
        surNameInput.setEnabled(enabled);
        emailInput.setEnabled(enabled);
        photoLayout.setEnabled(enabled);
        emailSwitch.setEnabled(enabled);
        notificationSwitch.setEnabled(enabled);
        logoutButton.setEnabled(enabled);
        MapUtils.setButtonEnabled(saveButton, enabled && hasProfileChanges());
        MapUtils.setButtonState(facebookButton, enabled, R.color.colorButtonFacebook);
    }

    /**
     * An avatar is uploaded only when avatarBitmap is set, but the bitmap sent is taken from what
     * avatarView currently draws. A BitmapDrawable gives its own bitmap. Any other drawable is
     * drawn onto a new ARGB_8888 bitmap of its intrinsic size. If that throws, for example for a
     * null drawable or an intrinsic size of -1, which createBitmap rejects, a thumbnail of
     * avatarBitmap is used instead. The result is compressed to JPEG and Base64-encoded into the
     * request.
     */
    private void saveProfile() {
        String avatarString = null;
        Bitmap bitmap = null;
        if (avatarBitmap != null) {

            try {
                if (avatarView.getDrawable() instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) avatarView.getDrawable()).getBitmap();

                } else {
                    Drawable drawable = avatarView.getDrawable();
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
            } catch (Exception e) {
                AppLog.error(e, "saveChanges");
                bitmap = MapUtils.createThumbnail(avatarBitmap);
            }
            avatarString = Base64.encodeToString(MapUtils.compressToJpeg(bitmap)
                    .toByteArray(), Base64.DEFAULT);
        }
        // Copied into a local that is never reassigned so the anonymous listener can capture it.
        // It is null when no avatar is being uploaded.
        Bitmap bitmapForSave = bitmap;
        // The phone number comes from AppSettings, not from the phone field, so it is sent exactly
        // as stored.
        ApiClient.updateProfile(new ProfileUpdateRequest(firstNameInput.getText()
                .toString(), surNameInput.getText()
                .toString(), emailInput.getText()
                .toString(), AppSettings.getPhone(), avatarString, new ProfileOptions(notificationSwitch.isChecked(), emailSwitch.isChecked())), new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse profileResponse) {
                if (checkResponseError(profileResponse)) {
                    return;
                }
                AppSettings.setNotificationsEnabled(notificationSwitch.isChecked());
                AppSettings.setEmailEnabled(emailSwitch.isChecked());
                AppSettings.setEmail(emailInput.getText().toString());
                AppSettings.setFirstName(firstNameInput.getText().toString());
                AppSettings.setSurname(surNameInput.getText().toString());
                ActivityMain activityMain = (ActivityMain) getActivity();
                activityMain.loadSession();
                if (bitmapForSave != null) {
                    MapUtils.saveBitmapToFile(bitmapForSave);
                    ActivityMain.setProfileBitmap(activityMain, bitmapForSave);
                }
                activityMain.navController.popBackStack();
            }

        }, this::handleError);

    }

    /**
     * Called from the text watcher and both switch listeners. Save needs a pending change, a valid
     * form and the shared form-enabled flag all at once.
     */
    private void updateSaveButtonState() {
        ActivityMain main = (ActivityMain) getActivity();
        ProfileViewModel viewModel = main.obtainViewModel(ProfileViewModel.class);
        MapUtils.setButtonEnabled(saveButton, hasProfileChanges() && isFormValid() && true == viewModel.getFormEnabled()
                .getValue());
    }

    private void logout() {
        ApiClient.logout(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse stateResponse) {
                if (checkResponseError(stateResponse, false)) {
                    return;
                }
                // A status that is not successful leaves the session in place and only shows the
                // server's message.
                if (!stateResponse.getStatus()
                        .isSuccess()) {
                    AppLog.warn("not ok");
                    getMainActivity().showMessage(stateResponse.getMessage());
                } else {
                    // The session is cleared on every successful response, and the app returns to
                    // the splash screen. When the response also flags the session as expired, that
                    // happens after the message is dismissed.
                    App.clearSession();
                    if (stateResponse.getError().isSessionExpired()) {
                        getMainActivity().showMessageWithListener(stateResponse.getMessage(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(getActivity(), SplashScreenActivity.class));
                                        getActivity().finish();
                                    }
                                });
                    } else {
                        startActivity(new Intent(getActivity(), SplashScreenActivity.class));
                        getActivity().finish();
                    }
                }
            }

        }, this::handleError);
    }

    /**
     * True when a new avatar bitmap is pending or any switch or text field differs from
     * AppSettings. TextUtils.equals compares the Editable and the stored String by their
     * characters. For example, typing "Ann" where "Anna" is stored counts as a change, and typing
     * the "a" back clears it, as long as nothing else differs.
     */
    private boolean hasProfileChanges() {
        return (avatarBitmap != null) || emailSwitch.isChecked() != AppSettings.isEmailEnabled() || notificationSwitch.isChecked() != AppSettings.isNotificationEnabled()
                || !TextUtils.equals(emailInput.getText(), AppSettings.getEmail()) || !TextUtils.equals(surNameInput.getText(), AppSettings.getSurname())
                || !TextUtils.equals(firstNameInput.getText(), AppSettings.getFirstName());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSaveButtonState();
    }


    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        logout();
    }

    private void onLogoutClicked(View view) {
        confirmLogout();
    }

    private void setLoading(boolean loading) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            requireView().findViewById(R.id.tvAddPhoto)
                    .setVisibility(View.INVISIBLE);
            avatarView.setVisibility(View.VISIBLE);
            avatarBitmap = ImagePicker.getBitmapFromResult(getActivity(), resultCode, data);
            avatarView.setImageBitmap(avatarBitmap);
        }
    }

}
