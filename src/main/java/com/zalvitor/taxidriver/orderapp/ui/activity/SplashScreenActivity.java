/*
 * Entry screen that hosts the splash navigation graph and requests a push token refresh when none
 * is stored. It then routes the user according to the action in a login response.
 * handleLoginResponse either starts the main screen, shows a server message, or navigates into
 * profile creation or sign-in. It finishes this activity whenever it leaves for another screen and
 * stays put for messages, unknown actions and unhandled actions.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.service.PushService;
import com.zalvitor.taxidriver.orderapp.map.AppSettings;
import com.zalvitor.taxidriver.orderapp.map.CrashReporter;
import com.zalvitor.taxidriver.taximapp.orderapp.R;
import core.debug.log.AppLog;

public class SplashScreenActivity extends BaseActivity {
    private NavController navController;

    public void navigateToSplash() {
        navController.navigate(R.id.navigation_splash);
    }

    public void navigateToPermission() {
        navController.navigate(R.id.nav_action_splash_to_permission);
    }

    /**
     * Back always closes the activity instead of popping destinations in the splash graph.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty stored token triggers a refresh; ClientInfo copies the stored token when it is
        // constructed.
        if (TextUtils.isEmpty(AppSettings.getPushToken()))
            PushService.refreshToken();

        setWindowFlags();
        setContentView(R.layout.activity_splash);
        navController = Navigation.findNavController(this, R.id.nav_host_fragment_splash);
    }

    /**
     * Checks proceed in order: the response, its validity, the first result, then its action. Each
     * failure is logged and ends handling, so a bad reply leaves the user on the splash screen.
     */
    public void handleLoginResponse(ApiResponse response) {
        if (response == null) {
            CrashReporter.getInstance().log("handleLoginResponse null response");
            return;
        }

        if (!response.isValid()) {
            AppLog.error("wrong response");
            return;
        }

        if (response.getFirstResult() == null) {
            CrashReporter.getInstance().log("handleLoginResponse null first response");
            return;
        }

        AppLog.debug("response action: " + response.getFirstResult().getAction());

        if (response.getFirstResult().getAction() == null) {
            CrashReporter.getInstance().log("handleLoginResponse null action");
            return;
        }

        switch (response.getFirstResult().getAction()) {
            case START:
                startActivity(new Intent(this, ActivityMain.class));
                finish();
                break;
            case MESSAGE:
                showMessage(response.getMessage());
                break;
            case GET_USER_DATA:
                // Each navigation that leaves this screen is followed by finish, so the splash is
                // not left on the back stack.
                navController.navigate(R.id.nav_activity_create_profile);
                finish();
                break;
            case REGISTER_USER:
                navController.navigate(R.id.startSignin);
                finish();
                break;
            case UNKNOWN:
                // Logs the action name taken from the raw first result.
                AppLog.error("unknown action: " + response.getRawFirstResult().getActionName());
                break;
            default:
                AppLog.error(
                        "unhandled action: " + response.getFirstResult().getAction());
                break;
        }
    }
}
