/*
 * Collects a phone number for sign-in and starts SMS verification. On view creation it picks a
 * country, loads the country list and pre-fills that country's dial code and flag. While the user
 * types, afterTextChanged matches the text against the loaded dial codes to update the flag, and
 * it shows Next and the terms link once the text is long enough. Next requests an SMS code and,
 * depending on the returned action, opens SMS verification or profile creation. A picker activity
 * returns a chosen country through onActivityResult, which tags the field so that the text it sets
 * is not matched again.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import lib.flags.res.FlagLoader;
import core.debug.log.AppLog;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.network.response.HelpResponse;
import com.zalvitor.taxidriver.orderapp.entity.country.PhoneEntry;
import com.zalvitor.taxidriver.orderapp.fragment.map.BaseFragment;
import com.zalvitor.taxidriver.orderapp.map.AppSettings;
import com.zalvitor.taxidriver.orderapp.map.CountryCodeManager;
import com.zalvitor.taxidriver.orderapp.map.MapUtils;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityCommonSigninAndProfile;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityPhoneNumbers;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FragmentPhone extends BaseFragment implements TextWatcher {
    private EditText phoneField;
    private CountryCodeManager countryCodeManager;
    /**
     * Dial code of the entry whose flag is shown. Only showFlag sets it, and afterTextChanged uses
     * it to keep the flag while the text still starts with it.
     */
    private String dialCode;

    /**
     * Returns the device language if it is listed in the flag_languages resource array, otherwise
     * "en". The result chooses which country list countryCodeManager.load reads.
     */
    private String getSupportedLanguage() {
        if (Arrays.asList(getResources().getStringArray(R.array.flag_languages)).contains(Locale.getDefault().getLanguage())) {
            return Locale.getDefault().getLanguage();
        }
        return "en";
    }

    /**
     * Fetches the help content and, if the first item carries terms, passes them to the hosting
     * sign-in activity to show. A failed response stops at checkResponseError, and a request error
     * goes to handleError.
     */
    private void requestTerms() {
        ApiClient.getHelp(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                if (checkResponseError(response)) return;
                HelpResponse res = response.getItem(0, HelpResponse.class);
                if (res.data.terms != null) {
                    ((ActivityCommonSigninAndProfile) activity).showHelpTerm(res.data.terms);
                }
            }
        }, this::handleError);
    }

    private void onTermClicked(View view) {
        requestTerms();
    }

    /**
     * Shows the flag for an entry and records its dial code. A null entry is logged and reported,
     * leaving the old flag and dialCode in place. If the drawable fails to load, the image is
     * cleared, but dialCode is still updated.
     */
    private void showFlag(PhoneEntry entry) {
        if (entry == null) {
            AppLog.error("null drawable");
            getMainActivity().reportIssue("null drawable");
            return;
        }
        // Lowercased with Locale.ROOT so the flag key stays the same under locales with special
        // casing rules.
        String countryCode = entry.getCountryCode().toLowerCase(Locale.ROOT);
        Drawable drawable = null;
        try {
            drawable = FlagLoader.getFlagDrawable(getActivity(), countryCode);
        } catch (Exception x) {
            x.printStackTrace();
        }
        ((ImageView) requireView().findViewById(R.id.image_flag)).setImageDrawable(drawable);
        dialCode = entry.getDialCode();
    }

    private void setPhoneText(PhoneEntry entry) {
        // With no entry the field starts empty. The cursor then goes after the text so typing
        // continues past the dial code.
        String text = entry == null ? "" : entry.getDialCode();
        phoneField.setText(text);
        phoneField.setSelection(phoneField.getText().length());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance; its data is loaded in onViewCreated before any
        // lookup.
        countryCodeManager = new CountryCodeManager();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // text set programmatically after picking a country is not matched again, but Next and
        // the terms link still follow its length
        boolean filled = "fill".equals(phoneField.getTag());
        phoneField.setTag(null);
        String phoneText = s.toString();
        // The plus is added only to the copy used for matching, so input typed without one is
        // compared in the same form; the field is left unchanged.
        if (!phoneText.startsWith("+")) {
            phoneText = "+" + phoneText;
        }
        // Matching runs only when the list is loaded and the text is more than a bare "+". The
        // first entry in getEntriesByCode order whose dial code prefixes the text wins, but while
        // the text still starts with the shown dialCode every match is skipped. For example, with
        // "+1" shown, "+1234" keeps the flag, while "+4420" shows the first entry that prefixes
        // it.
        if (!filled && countryCodeManager.isLoaded() && phoneText.length() > 1) {
            for (PhoneEntry entry : countryCodeManager.getEntriesByCode()) {
                if (phoneText.startsWith(entry.getDialCode())) {
                    if (dialCode != null && phoneText.startsWith(dialCode)) continue;
                    showFlag(entry);
                    break;
                }
            }
        }
        // Uses the raw field length, not phoneText. With nine or more characters, such as
        // "+12345678", Next and the terms link appear; shorter text hides both.
        int visibility = s.length() < 9 ? View.GONE : View.VISIBLE;
        requireView().findViewById(R.id.btnNext).setVisibility(visibility);
        requireView().findViewById(R.id.tvTerm).setVisibility(visibility);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Country source order: the default locale, then the network country ISO, then the app
        // default. Each is tried only when the one before it is empty.
        String isoCode = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(isoCode)) {
            TelephonyManager tm = (TelephonyManager) requireActivity().getSystemService(Context.TELEPHONY_SERVICE);
            isoCode = tm != null ? tm.getNetworkCountryIso() : null;
            if (TextUtils.isEmpty(isoCode)) {
                isoCode = App.getInstance().getDefaultCountry();
            }
        }
        // Falls back to the list named "country" when the language-specific load fails. The list
        // must be loaded before findByCountry and before any matching.
        countryCodeManager.load(view.getContext().getApplicationContext(), getSupportedLanguage());
        if (!countryCodeManager.isLoaded()) {
            countryCodeManager.load(view.getContext().getApplicationContext(), "country");
        }

        phoneField = view.findViewById(R.id.edtPhone);
        PhoneEntry entry = countryCodeManager.findByCountry(isoCode);

        showFlag(entry);
        setPhoneText(entry);
        // The watcher is added after the initial fill, so that fill neither runs matching nor
        // changes Next's visibility.
        phoneField.addTextChangedListener(this);
        view.findViewById(R.id.rlClickConsumer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityPhoneNumbers.class);
                intent.putExtra("list", countryCodeManager.getEntries());
                // The picker gets the full list from getEntries; request code 1238 is checked
                // again in onActivityResult.
                startActivityForResult(intent, 1238);
            }
        });
        final View nextButton = view.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the field text as entered, including the dial code prefix.
                ApiClient.requestSmsCode(phoneField.getText().toString(), new Response.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (checkResponseError(response)) return;
                        if (!response.getStatus().isSuccess()) {
                            return;
                        }
                        // NOTHING opens SMS verification, passing the number under "num", the key
                        // FragmentSmsVerification reads. GET_USER_DATA stores the phone and goes
                        // straight to profile creation. Any other action is reported and logged.
                        switch (response.getStatus().getAction()) {
                            case NOTHING: {
                                Bundle bundle = new Bundle();
                                bundle.putString("num", phoneField.getText().toString());
                                ((ActivityCommonSigninAndProfile) activity).openSmsVerification(bundle);
                                break;
                            }
                            case GET_USER_DATA:
                                AppSettings.setPhone(phoneField.getText().toString());
                                ((ActivityCommonSigninAndProfile) activity).openCreateProfile();
                                break;
                            default:
                                getMainActivity().reportIssue("unhandled action: " + response.getStatus().getActionName());
                                AppLog.error("unhandled action: " + response.getStatus().getActionName());
                        }
                    }
                }, FragmentPhone.this::handleError);
            }
        });
        view.findViewById(R.id.tvTerm).setOnClickListener(this::onTermClicked);
        // Next is enabled and disabled by the shared form-enabled flag for as long as this view
        // lives.
        activity.getAppViewModel().getFormEnabled().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                MapUtils.setButtonEnabled(nextButton, enabled);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1238) {
            // the picker returns the index of the chosen entry as result code
            if (resultCode != Activity.RESULT_OK) {
                List<PhoneEntry> entries = countryCodeManager.getEntries();
                // The result code is used as an index into getEntries(), the same list the picker
                // received.
                PhoneEntry entry = entries.get(resultCode);
                showFlag(entry);
                // The "fill" tag makes the afterTextChanged triggered by the next line skip prefix
                // matching. afterTextChanged clears the tag immediately, so later typing is
                // matched again.
                phoneField.setTag("fill");
                phoneField.setText(entry.getDialCode());
                phoneField.setSelection(phoneField.getText().length());
            }
        }
    }
}
