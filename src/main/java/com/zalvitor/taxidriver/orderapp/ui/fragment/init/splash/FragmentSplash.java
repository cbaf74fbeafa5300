/*
 * Drives the splash screen. With fine location granted, it waits on the app view model's
 * form-enabled flag. On true it checks the server, logs in and, after at least two seconds, hands
 * the login response to the host activity; on false it shows the network indicator and stops the
 * progress animation. Without the permission it switches to the permission screen after one
 * second. Both network callbacks route failures to handleError.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init.splash;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.fragment.map.BaseFragment;
import com.zalvitor.taxidriver.orderapp.data.request.LoginRequest;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.requests.RequestFactory;
import com.zalvitor.taxidriver.orderapp.ui.activity.SplashScreenActivity;
import com.zalvitor.taxidriver.orderapp.ui.view.ImageViewProgress;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import androidx.core.content.ContextCompat;

public class FragmentSplash extends BaseFragment {
    private ImageViewProgress progressView;
    private View networkView;

    /**
     * Elapsed-realtime stamp taken when loading starts; the login callback measures against it to
     * hold the splash screen for two seconds.
     */
    private long startTimeMillis;

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    ) {

        return inflater.inflate(R.layout.fragment_splash, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // ImageViewProgress starts or stops its animation in setVisibility, so this line also
        // switches the animation on or off.
        progressView.setVisibility(hasLocationPermission() ? View.VISIBLE : View.INVISIBLE);

        if (hasLocationPermission()) {

            // Observing with the view lifecycle owner ties the observer to the fragment's view, so
            // it stops receiving updates once that view is destroyed.
            getSplashActivity().getAppViewModel().getFormEnabled().observe(
                    getViewLifecycleOwner(),
                    new Observer<Boolean>() {
                        @Override
                        public void onChanged(final Boolean value) {
                            // Updates that arrive after the fragment is detached are dropped
                            // before any view is touched.
                            if (!isAdded()) {
                                return;
                            }

                            // Posting through the view runs the switch on the main thread after
                            // the current message.
                            progressView.post(new Runnable() {
                                @Override
                                public void run() {

                                    if (value) {
                                        // The start time is reset on each true value, so the
                                        // two-second minimum counts from the latest load.
                                        startTimeMillis = SystemClock.elapsedRealtime();

                                        loadSplashData();

                                        networkView.setVisibility(View.GONE);
                                        progressView.start();
                                    } else {
                                        networkView.setVisibility(View.VISIBLE);
                                        progressView.stop();
                                    }
                                }
                            });
                        }
                    }
            );

        } else {
            // onResume runs after onViewCreated, so requireView has a view to return here.
            requireView().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {

                            finishSplash();
                        }
                    },
                    1000
            );
        }
    }

    private void loadSplashData() {

        ApiClient.checkServer(
                new Response.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(final ApiResponse response) {
                        // When checkResponseError reports true, the callback ends there without
                        // touching the progress view. A non-ok status stops the animation and
                        // skips the login.
                        if (checkResponseError(response)) {
                            return;
                        }

                        if (!response.getStatus().isOk()) {
                            progressView.stop();
                        } else {

                            ApiClient.login(
                                    new LoginRequest(
                                            RequestFactory.createLoginData()
                                    ),
                                    new Response.Listener<ApiResponse>() {
                                        @Override
                                        public void onResponse(final ApiResponse response) {
                                            if (checkResponseError(response)) {
                                                return;
                                            }

                                            // Keep the splash screen up for at least two seconds in total.
                                            long timeMillis = 2000 - (SystemClock.elapsedRealtime() - startTimeMillis);
                                            // For example, loading began at 10000 ms and login
                                            // answered at 11500, which leaves 2000 - 1500 = 500 ms
                                            // to wait. An answer at 12600 gives -600, which is
                                            // clamped to 0 so the handoff is posted at once.
                                            if (timeMillis < 0) {
                                                timeMillis = 0;
                                            }

                                            // The fragment may have been detached while the
                                            // request ran, and requireView would then throw.
                                            if (isAdded()) {
                                                requireView().postDelayed(
                                                        () -> {
                                                            SplashScreenActivity activity = getSplashActivity();
                                                            // The activity is looked up again when the delay
                                                            // elapses, because by then it can be gone or
                                                            // finishing.
                                                            if (activity == null || activity.isFinishing()) {
                                                                return;
                                                            }

                                                            activity.handleLoginResponse(response);
                                                        },
                                                        timeMillis
                                                );
                                            }
                                        }
                                    },
                                    FragmentSplash.this::handleError
                            );
                        }
                    }
                },
                FragmentSplash.this::handleError
        );
    }

    private SplashScreenActivity getSplashActivity() {
        // Returns null when detached, and callers check for that; the cast assumes the host is
        // SplashScreenActivity.
        return (SplashScreenActivity) getActivity();
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void finishSplash() {
        // The delayed call can come after the user has left the splash screen.
        SplashScreenActivity activity = getSplashActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.navigateToPermission();
    }

    @Override
    public void onViewCreated(
            final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressView = view.findViewById(R.id.ivProgress);
        networkView = view.findViewById(R.id.ivNetwork);
    }
}
