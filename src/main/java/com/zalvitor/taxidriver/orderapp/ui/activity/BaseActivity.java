/*
 * Base for the app's activities. It wraps the context with the app locale, keeps a connected flag
 * in an activity-scoped ProfileViewModel, and offers helpers for alert dialogs, toasts, server
 * messages and response checks. Connectivity tracking follows the lifecycle: onCreate builds the
 * listener and a checker, onStart binds and registers this activity for connect and disconnect
 * callbacks, and onStop unbinds. Callbacks are posted to the UI thread before they touch the view
 * model.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.VolleyError;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.gson.element.ServerMessage;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.map.LocaleHelper;
import com.zalvitor.taxidriver.orderapp.viewmodel.profile.ProfileViewModel;
import com.zalvitor.taxidriver.taximapp.orderapp.R;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;
import com.novoda.merlin.Merlin;
import com.novoda.merlin.MerlinBuilder;
import com.novoda.merlin.MerlinsBeard;
import core.debug.log.AppLog;

public abstract class BaseActivity extends ActivityBase implements Connectable,
        Disconnectable {
    /**
     * Uses getClass, so the value is the simple name of the concrete subclass.
     */
    final String tag = getClass().getSimpleName();
    private Merlin merlin;
    private MerlinsBeard connectivityChecker;

    private void markConnected() {
        getAppViewModel().setConnected(true);
    }

    private void markDisconnected() {
        getAppViewModel().setConnected(false);
    }

    public ProfileViewModel getAppViewModel() {
        return obtainViewModel(ProfileViewModel.class);
    }

    /**
     * ViewModelProviders keeps the model in this activity's store, so repeated calls from one
     * activity return the same instance. The factory uses the application instance and this
     * activity's saved state.
     */
    public <T extends ViewModel> T obtainViewModel(Class<T> modelClass) {
        return ViewModelProviders.of(this, new SavedStateViewModelFactory(App.getInstance(), this)).get(modelClass);
    }

    /**
     * Returns the current GPS provider state at once. When GPS is off, it also shows a dialog in
     * which "no" does nothing and "yes" opens the location settings screen with request code 183.
     */
    public boolean checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.
                isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            showAlertDialogWithResIds(0, R.string.message_location_off,
                    android.R.string.no,
                    (dialog, which) -> {
                    }, R.string.yes, (dialog, which) -> {
                        Intent callGPSSettingIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(callGPSSettingIntent, 183);
                    });
        }
        return gpsEnabled;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before anything else uses it, so resources
        // load through the wrapped context.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    void setWindowFlags() {
        // Lets the window lay out beyond the screen limits; the splash screen calls this before
        // setting its layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * A resource id of 0 means no text: the title or message becomes null, and a button with a
     * null label is skipped. The first button is the negative one and the second is the positive
     * one.
     */
    public void showAlertDialogWithResIds(int title, int message, int buttonRes,
                                          DialogInterface.OnClickListener buttonListener, int button2Res,
                                          DialogInterface.OnClickListener button2Listener) {

        showAlertDialogInternal(title == 0 ? null : getString(title), message == 0 ?
                        null : getString(message), buttonRes == 0 ? null : getString(buttonRes),
                buttonListener, button2Res == 0 ? null : getString(button2Res), button2Listener, null, null);
    }

    /**
     * The single button goes in the second slot, so it becomes the positive button.
     */
    public void showAlertDialogWithTitleRes(int title, int message, String buttonText,
                                            DialogInterface.OnClickListener buttonListener) {
        showAlertDialogMixed(title, message, null, null, buttonText, buttonListener);
    }

    public void showAlertDialogMixed(int title, int message, String buttonText,
                                     DialogInterface.OnClickListener buttonListener, String button2Text,
                                     DialogInterface.OnClickListener button2Listener) {
        // The title may be 0, but the message id is always resolved, so it must be a real string
        // resource.
        showAlertDialogInternal(title == 0 ? null : getString(title), getString(message), buttonText, buttonListener,
                button2Text, button2Listener, null, null);
    }

    public void showAlertDialogStrings(String title, String message, String buttonText,
                                       DialogInterface.OnClickListener buttonListener) {
        // A single button, passed in the second slot, so it is shown as positive.
        showAlertDialogInternal(title, message, null, null, buttonText, buttonListener, null, null);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Every dialog helper funnels into this method. A button is added only when its label is
     * non-empty: the first label maps to negative, the second to positive and the third to
     * neutral. Colours are applied after show(), with negative grey and positive red.
     */
    public void showAlertDialogInternal(String title, String message, String buttonText,
                                        DialogInterface.OnClickListener buttonListener, String button2Text,
                                        DialogInterface.OnClickListener button2Listener, String neutralText,
                                        DialogInterface.OnClickListener neutralListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);

        builder.setTitle(title);
        builder.setMessage(message);
        if (!TextUtils.isEmpty(buttonText)) {
            builder.setNegativeButton(buttonText, buttonListener);
        }

        if (!TextUtils.isEmpty(button2Text)) {
            builder.setPositiveButton(button2Text, button2Listener);
        }

        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, neutralListener);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
    }

    public void showMessage(ServerMessage message) {
        showMessageWithListener(message, null);
    }

    /**
     * A null message is ignored. A message with no text or type is logged and dropped. The type
     * then picks how the text appears: a toast, a dialog with a single OK positive button that
     * runs the listener, or nothing for developer messages. Any other type is logged as an error.
     */
    public void showMessageWithListener(ServerMessage message, DialogInterface.OnClickListener
            listener) {
        if (message == null) return;

        if (TextUtils.isEmpty(message.text) || TextUtils.isEmpty(message.type)) {
            AppLog.error("showMessage: " + message);
            return;
        }

        switch (message.type) {
            case "DEVELOPER":
                // developer messages are not shown to the user
                break;
            case "TOAST":
                showToast(message.text);
                break;
            case "CONFIRM":
                showAlertDialogInternal(message.title, message.text, null, null, getString(android.R.string.ok), listener, null, null);
                break;
            default:
                AppLog.error("showMessage: type error: " + message.type);
                break;
        }
    }

    public void showToastResId(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnect() {
        // Callbacks are posted to the UI thread before the connected flag in the shared view model
        // is changed.
        runOnUiThread(this::markConnected);
    }

    @Override
    public void onDisconnect() {
        runOnUiThread(this::markDisconnected);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void onVolleyError(VolleyError error) {

    }

    public void reportIssue(String... messages) {

    }

    public boolean isResponseFailed(ApiResponse response) {
        return checkResponse(response, true);
    }

    /**
     * Returns true when the caller should stop: the activity is finishing or the response is
     * invalid. For a valid response, any attached server message is shown before false is
     * returned.
     */
    public boolean checkResponse(ApiResponse response, boolean showError) {
        if (isFinishing())
            return true;

        if (!response.isValid())
            return true;

        showMessage(response.getMessage());
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once per instance, with both connect and disconnect callbacks enabled.
        if (merlin == null) {
            MerlinBuilder merlinBuilder = new Merlin.Builder();
            merlinBuilder.withConnectableCallbacks();
            merlinBuilder.withDisconnectableCallbacks();

            merlin = merlinBuilder.build(this);
        }
        // A separate checker that gives onStart an immediate reading of the current state.
        connectivityChecker = new MerlinsBeard.Builder().build(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        merlin.bind();
        // Only the offline case is written here; in this class the flag becomes true only through
        // onConnect.
        if (!connectivityChecker.isConnected())
            getAppViewModel().setConnected(false);

        merlin.registerConnectable(this);
        merlin.registerDisconnectable(this);
    }

    @Override
    protected void onStop() {
        // Unbinding here balances the bind in onStart, so the listener is inactive while the
        // activity is stopped.
        merlin.unbind();
        super.onStop();
    }
}
