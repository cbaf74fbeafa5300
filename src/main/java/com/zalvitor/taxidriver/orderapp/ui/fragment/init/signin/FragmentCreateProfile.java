/*
 * Creates the user's profile after sign-in from a first name, surname, email and an optional
 * photo, entered by hand or prefilled from Facebook. A Facebook login leads to onSuccess, which
 * sends a Graph "me" request; onCompleted then parses the reply, fills the fields, loads the
 * picture and logs out of Facebook. A photo is picked through an activity result with request code
 * 3, and onActivityResult offers each result to the Facebook callback manager first. The text
 * fields drive the next button's visibility, and a view-model flag drives whether it is enabled.
 * Pressing next checks the fields, sends the profile with a Base64 JPEG thumbnail, and on success
 * stores the values and opens ActivityMain.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init.signin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import core.debug.log.AppLog;
import com.zalvitor.taxidriver.orderapp.fragment.map.BaseAuthFragment;
import com.zalvitor.taxidriver.orderapp.map.AppSettings;
import com.zalvitor.taxidriver.orderapp.map.ImagePicker;
import com.zalvitor.taxidriver.orderapp.map.MapUtils;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.requests.RequestFactory;
import com.zalvitor.taxidriver.orderapp.gson.element.ProfileUpdateRequest;
import com.zalvitor.taxidriver.orderapp.gson.element.Profile;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FragmentCreateProfile extends BaseAuthFragment implements View.OnClickListener, FacebookCallback<LoginResult>, GraphRequest.GraphJSONObjectCallback, TextWatcher {

    /**
     * Read permissions requested at every Facebook login started from this screen.
     */
    private static final List<String> facebookPermissions = Arrays.asList("email", "public_profile");
    private View nextButton;
    private View mandatoryFieldsHint;

    /**
     * Created and registered with LoginManager in onCreate, before any login can start.
     * onActivityResult forwards results to it.
     */
    private CallbackManager facebookCallbacks;

    private void setLoading(boolean loading) {
    }

    /**
     * The next button stays GONE until isFormFilled passes. Its enabled state is set separately by
     * the observer in onStart.
     */
    private void updateNextButton() {
        nextButton.setVisibility(isFormFilled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads src, such as the Uri of a Facebook picture, as a bitmap into avatarView. avatarBitmap
     * is set only in onResourceReady. If next is pressed before loading finishes, the profile goes
     * out without the new picture, and a failed load keeps any earlier bitmap.
     */
    private void loadAvatar(@NonNull Object src) {
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(this).asBitmap();
        bitmapRequestBuilder.load(src);
        bitmapRequestBuilder.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(avatarView) {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                AppLog.error("Load failed");
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                super.onResourceReady(resource, transition);
                avatarView.setVisibility(View.VISIBLE);
                avatarBitmap = resource;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the login in onClick, because the login result is delivered through
        // these callbacks.
        facebookCallbacks = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookCallbacks, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_profile, null);
    }

    // region Facebook callbacks
    @Override
    public void onCancel() {
        AppLog.debug("onCancel");
        setLoading(false);
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        AppLog.info(response.toString());
        try {

            Profile user = RequestFactory.parseUser(response.getRawResponse());
            firstNameField.setText(user.getFirstName());
            surNameField.setText(user.getSurName());
            emailField.setText(user.getEmail());
            loadAvatar(Uri.parse(user.getPictureUrl()));

            // Ends the Facebook session once its data has been copied into the form.
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setLoading(false);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AppLog.debug("loginResult=" + loginResult);

        AccessToken accessToken = loginResult.getAccessToken();
        if (accessToken != null) {
            AppLog.debug("accessToken received");
            // The reply comes back through onCompleted, since this fragment is the request's
            // callback.
            GraphRequest request = GraphRequest.newMeRequest(
                    accessToken,
                    this);
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email,gender,birthday");
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            AppLog.error("NULL accessToken");
            setLoading(false);
        }
    }

    @Override
    public void onError(FacebookException exception) {
        AppLog.error("onError " + exception);
        setLoading(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook callback manager is offered the result first and returns true when it
        // consumed it.
        if (facebookCallbacks.onActivityResult(requestCode, resultCode, data)) return;
        // Code 3 matches the photo pick started from onClick. A cancelled pick keeps the current
        // avatar.
        if (requestCode == 3) {
            if (resultCode != Activity.RESULT_OK) return;
            requireView().findViewById(R.id.tvAddPhoto).setVisibility(View.INVISIBLE);
            avatarView.setVisibility(View.VISIBLE);
            // This picked photo replaces any avatar loaded from Facebook and is what the next
            // button encodes.
            avatarBitmap = ImagePicker.getBitmapFromResult(getActivity(), resultCode, data);
            avatarView.setImageBitmap(avatarBitmap);
        }
    }

    // endregion

    // region TextWatcher callbacks

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // All three fields share this watcher, so every edit re-checks the whole form.
        updateNextButton();
    }
    // endregion

    @Override
    public void onStart() {
        super.onStart();
        // The observer is tied to the view's lifecycle. It sets only the enabled state, while
        // updateNextButton sets visibility.
        activity.getAppViewModel().getFormEnabled().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                if (!isAdded()) return;
                MapUtils.setButtonEnabled(nextButton, enabled);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoginManager.getInstance().logOut(); // log out of any previous Facebook session
        firstNameField = view.findViewById(R.id.edtFirstName);
        surNameField = view.findViewById(R.id.edtSurName);
        mandatoryFieldsHint = view.findViewById(R.id.tvMandatoryFields);
        emailField = view.findViewById(R.id.edtEmail);
        avatarView = view.findViewById(R.id.ivAvatar);
        view.findViewById(R.id.btnFacebook).setOnClickListener(this);
        view.findViewById(R.id.rlPhoto).setOnClickListener(this);
        nextButton = view.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
        // Each field gets the watcher only after the inflated views are found, so updateNextButton
        // never sees a null button.
        emailField.addTextChangedListener(this);
        firstNameField.addTextChangedListener(this);
        surNameField.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFacebook:
                LoginManager loginManager = LoginManager.getInstance();
                loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                loginManager.logInWithReadPermissions(this, facebookPermissions);
                break;
            case R.id.rlPhoto:
                startActivityForResult(ImagePicker.createPickIntent(getActivity()), 3);
                break;
            case R.id.btnNext:
                // The hint becomes visible on the first failed check, and no code here hides it
                // again.
                if (TextUtils.isEmpty(firstNameField.getText()) || TextUtils.isEmpty(surNameField.getText()) || TextUtils.isEmpty(emailField.getText())) {
                    mandatoryFieldsHint.setVisibility(View.VISIBLE);
                    return;
                }
                String avatar = null;
                if (avatarBitmap != null) {
                    // The photo is turned into a thumbnail and saved to a file, then compressed to
                    // JPEG and Base64-encoded. Base64.DEFAULT inserts line breaks into the output.
                    // Without a picked or loaded photo, avatar stays null in the request.
                    Bitmap thumb = MapUtils.createThumbnail(avatarBitmap);
                    MapUtils.saveBitmapToFile(thumb);
                    ByteArrayOutputStream compressed = MapUtils.compressToJpeg(thumb);
                    avatar = Base64.encodeToString(compressed.toByteArray(), Base64.DEFAULT);
                }
                // The phone number comes from AppSettings rather than the form.
                ApiClient.createProfile(new ProfileUpdateRequest(firstNameField.getText().toString(), surNameField.getText().toString(), emailField.getText().toString(), AppSettings.getPhone(), avatar, null),
                        new Response.Listener<ApiResponse>() {

                            @Override
                            public void onResponse(ApiResponse response) {
                                if (checkResponseError(response)) return;
                                // A response that passes checkResponseError but is not OK only
                                // logs, and the user stays on this screen.
                                if (response.getStatus().isOk()) {
                                    AppSettings.setFirstName(firstNameField.getText().toString());
                                    AppSettings.setSurname(surNameField.getText().toString());
                                    AppSettings.setEmail(emailField.getText().toString());
                                    startActivity(new Intent(getActivity(), ActivityMain.class));
                                    // Finishing after starting ActivityMain keeps the back button
                                    // from returning to this form.
                                    getActivity().finish();
                                } else
                                    AppLog.error("not ok");
                            }
                        }, this::handleError);
                break;
        }
    }
}
