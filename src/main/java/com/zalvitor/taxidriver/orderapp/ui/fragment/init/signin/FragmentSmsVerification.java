/*
 * Verifies the SMS code sent to the number passed in the "num" argument. A completed OTP entry is
 * sent to the server: success stores the phone and opens profile creation, and failure shows the
 * error text and red lines, which are reset once fewer than four digits remain. A one-minute
 * countdown ticks once a second on resendView, and the resend link works only after it reaches
 * zero. After three successful resends, the next click switches the link to contacting support.
 * onDestroyView removes the pending tick.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init.signin;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.debug.log.AppLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mukesh.OtpView;
import com.zalvitor.taxidriver.orderapp.fragment.map.BaseFragment;
import com.zalvitor.taxidriver.orderapp.map.AppSettings;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityCommonSigninAndProfile;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FragmentSmsVerification extends BaseFragment implements View.OnClickListener {
    private OtpView otpView;
    private TextView errorView;
    private TextView resendView;
    /**
     * Countdown in milliseconds. A resend is accepted only at zero or below, and a successful
     * resend resets it to one minute.
     */
    private int remainingMillis = 60 * 1000;
    /**
     * Number of successful resends. Once it exceeds two, a click replaces the resend link with the
     * support option.
     */
    private int resendCount = 0;
    /**
     * The tick that is currently posted, kept so onDestroyView can remove it.
     */
    private Runnable resendTick;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Hides any earlier error before sending. Success stores the verified phone and opens profile
     * creation; a non-success status marks the code as wrong; request errors go to handleError.
     */
    private void verifyCode(String code) {
        errorView.setVisibility(View.INVISIBLE);
        ApiClient.verifySmsCode(getPhoneNumber(), code, new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                if (checkResponseError(response)) return;
                if (response.getStatus().isSuccess()) {
                    AppSettings.setPhone(getPhoneNumber());
                    ((ActivityCommonSigninAndProfile) getActivity()).openCreateProfile();
                } else {
                    AppLog.debug("not ok");
                    errorView.setVisibility(View.VISIBLE);
                    otpView.setLineColor(Color.RED);
                }
            }
        }, this::handleError);
    }

    private String getPhoneNumber() {
        // Expects the arguments bundle that FragmentPhone passes to openSmsVerification, holding
        // the number under "num".
        return getArguments().getString("num");
    }

    private void onNotReceivedClicked(View view) {
        sendEmail(getString(R.string.title_sms_not_received));
    }

    /**
     * Posts one tick a second later. Each tick shows the remaining time, subtracts 1000 and
     * reposts itself while time remains. For example, starting from 60000 the first tick shows
     * 1:00; the sixtieth formats 0:01, drops to 0 and immediately replaces it with the underlined
     * resend text.
     */
    private void startResendTimer() {
        resendView.postDelayed(resendTick = new Runnable() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void run() {
                // A tick can still fire after the fragment is detached; it then stops without
                // rescheduling.
                if (!isAdded()) return;
                SimpleDateFormat format = new SimpleDateFormat("m:ss");
                // the remaining time is a duration, so no local offset applies
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                resendView.setText(getString(R.string.info_resend_time,
                        format.format(new Date(remainingMillis))));
                remainingMillis -= 1000;
                if (remainingMillis > 0) {
                    startResendTimer();
                } else {
                    resendView.setText(Html.fromHtml("<u>" + getString(R.string.info_resend) + "</u>"));
                }
            }
        }, 1000);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin_code, null, false);
    }

    @Override
    public void onDestroyView() {
        // A view rebuilt from the back stack starts its own countdown.
        resendView.removeCallbacks(resendTick);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        otpView = view.findViewById(R.id.otp_view);
        // Verification starts only when the OtpView reports a complete code.
        otpView.setOtpCompletionListener(code -> verifyCode(code));
        otpView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting below four digits clears the error state left by a failed attempt.
                if (s.length() < 4) {
                    errorView.setVisibility(View.INVISIBLE);
                    otpView.setLineColor(Color.LTGRAY);
                }

            }
        });
        TextView infoView = view.findViewById(R.id.tvSmsInfo);
        errorView = view.findViewById(R.id.tvSmsError);
        resendView = view.findViewById(R.id.tvSmsResend);
        infoView.setText(getString(R.string.info_sms, getPhoneNumber()));
        resendView.setOnClickListener(this);
        startResendTimer();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvSmsResend) {
            // Clicks during the countdown do nothing.
            if (resendCount > 2) {
                resendView.setText(R.string.message_to_support);
                resendView.setOnClickListener(this::onNotReceivedClicked);
            } else if (remainingMillis <= 0) {
                otpView.setText("");
                errorView.setVisibility(View.INVISIBLE);
                otpView.setLineColor(Color.LTGRAY);
                // The listener is removed while the request is in flight so repeated taps send
                // nothing more. It is restored on success, on an error response and on a request
                // error.
                resendView.setOnClickListener(null);
                ApiClient.requestSmsCode(getPhoneNumber(),
                        new Response.Listener<ApiResponse>() {
                            @Override
                            public void onResponse(ApiResponse response) {
                                if (checkResponseError(response)) {
                                    resendView.setOnClickListener(FragmentSmsVerification.this);
                                    return;
                                }
                                // Only a successful request restarts the one-minute countdown and
                                // counts toward the resend limit.
                                remainingMillis = 60 * 1000;
                                startResendTimer();
                                resendView.setOnClickListener(FragmentSmsVerification.this);
                                resendCount++;
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                handleError(error);
                                resendView.setOnClickListener(FragmentSmsVerification.this);
                            }
                        });
            }
        }
    }
}
