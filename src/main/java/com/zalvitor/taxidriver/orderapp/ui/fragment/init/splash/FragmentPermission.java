/*
 * Asks for fine location access as soon as the screen's view is created, and reacts to the answer.
 * A grant tells the host SplashScreenActivity to navigate to the splash screen. A refusal shows a
 * rationale dialog whose OK button either asks again or, once the system will no longer show the
 * prompt, opens the app's settings page. Coming back from settings asks again, so the cycle
 * repeats until the permission is granted. Request code 1 links the permission request to its
 * result, and code 2 links the settings screen to onActivityResult.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init.splash;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.zalvitor.taxidriver.orderapp.fragment.map.BaseFragment;
import com.zalvitor.taxidriver.orderapp.ui.activity.SplashScreenActivity;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class FragmentPermission extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        requestLocationPermission();

        return inflater.inflate(R.layout.fragment_permission, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Other request codes are ignored. grantResults is not read; the current permission state
        // is queried instead.
        if (requestCode == 1) {
            checkLocationPermission();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 2:
                requestLocationPermission();
                return;
        }
    }

    private void requestLocationPermission() {
        requestPermissions(
                new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION
                }
                , 1
        );
    }

    private void checkLocationPermission() {

        boolean accessible = ContextCompat.checkSelfPermission(requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        if (accessible) {

            // The cast assumes the host activity is SplashScreenActivity; any other host throws
            // ClassCastException.
            SplashScreenActivity activity = (SplashScreenActivity) requireActivity();
            activity.navigateToSplash();

            return;
        }

        // Once the user has declined for good, only the app settings can grant the permission.
        boolean openInSettings = !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);

        activity.showAlertDialogWithTitleRes(
                0,
                R.string.rational_location,
                getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        if (openInSettings) {
                            openAppSettings();
                        } else {
                            requestLocationPermission();
                        }
                    }
                }
        );
    }

    private void openAppSettings() {

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // The URI names the package whose details page the system settings screen opens.
        Uri uri = Uri.fromParts("package", "com.zalvitor.taxidriver.taximapp.orderapp", null);
        intent.setData(uri);

        // Started for result with code 2, so returning from settings re-runs the permission
        // request.
        startActivityForResult(intent, 2);
    }
}
