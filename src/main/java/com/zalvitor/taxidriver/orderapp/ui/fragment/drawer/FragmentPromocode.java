/*
 * Lists the user's promo codes and lets them submit a new one through an 8-character code input.
 * The first list comes from the fragment arguments. After a successful submit the list is fetched
 * again from the server and the adapter is replaced. The submit button depends on both the code
 * length and the activity-scoped ProfileViewModel form-enabled flag. A rejected code shows an
 * error view and a red underline, which clear as soon as the input is edited.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.mukesh.OtpView;
import com.zalvitor.taxidriver.orderapp.network.response.PromoCodeResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.PromocodeItem;
import com.zalvitor.taxidriver.orderapp.map.KeyboardUtils;
import com.zalvitor.taxidriver.orderapp.map.MapUtils;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.viewmodel.profile.ProfileViewModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.adapter.PromoCodeAdapter;
import com.zalvitor.taxidriver.orderapp.fragment.map.BaseLoadingFragment;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class FragmentPromocode extends BaseLoadingFragment {
    private OtpView codeInput;
    private View submitButton;
    private View errorView;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promocode, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        submitButton = view.findViewById(R.id.btnSubmit);
        codeInput = view.findViewById(R.id.otpviewPromocode);
        errorView = view.findViewById(R.id.tvCodeError);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The arguments must hold a PromocodeItem array under the key_data string, because any
        // other type fails the cast.
        showPromocodes((PromocodeItem[]) getArguments().getSerializable(getString(R.string.key_data)));
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Resetting the error state before each edit means a rejected code stays marked
                // only until the user starts typing again.
                errorView.setVisibility(View.INVISIBLE);
                codeInput.setLineColor(Color.LTGRAY);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               // Text changes and changes of the shared flag both recompute the button through
               // updateSubmitState.
               updateSubmitState(null);
            }
        });

        ActivityMain main = (ActivityMain) getActivity();
        ProfileViewModel profileViewModel = main.obtainViewModel(ProfileViewModel.class);
        profileViewModel.getFormEnabled().observe(getViewLifecycleOwner(), enabled -> {
            updateSubmitState(enabled);
        });
        submitButton.setOnClickListener(v -> submitCode(v));
    }

    private void submitCode(View v) {
        // A status that is not successful only marks the input as wrong. A success hides the
        // keyboard and reloads the list so the new code appears in it.
        ApiClient.submitPromocode(codeInput.getText().toString(), new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse stateResponse) {
                if (checkResponseError(stateResponse)) {
                    return;
                }
                if (!stateResponse.getStatus().isSuccess()) {
                    errorView.setVisibility(View.VISIBLE);
                    codeInput.setLineColor(Color.RED);

                } else {
                    KeyboardUtils.hideKeyboard(v);
                    fetchPromocodes();
                }
            }
        }, this::handleError);
    }

    private void updateSubmitState(Boolean enabled) {
        ActivityMain main = (ActivityMain) getActivity();
        ProfileViewModel viewModel = main.obtainViewModel(ProfileViewModel.class);
        // The button is enabled only for exactly 8 characters while the form flag is true. For
        // example, a 7- or 9-character code keeps it disabled.
        MapUtils.setButtonEnabled(submitButton, codeInput.getText().length()==8 && true == viewModel.getFormEnabled().getValue());
    }

    private void fetchPromocodes() {
        // The indicator is hidden once a response gets past checkResponseError. A response with no
        // data leaves the current list as it is. Only the first item is read as a
        // PromoCodeResponse, and its data array replaces the adapter.
        loadingIndicator.show();
        ApiClient.getPromoCodes(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse stateResponse) {
                if (checkResponseError(stateResponse)) {
                    return;
                }
                loadingIndicator.hide();
                if (!stateResponse.hasData()) {
                    return;
                }
                if (!stateResponse.getStatus()
                        .isSuccess()) {
                    codeInput.setLineColor(Color.RED);
                } else {
                    PromoCodeResponse promoCodeResponse = stateResponse.getItem(0, PromoCodeResponse.class);
                   showPromocodes(promoCodeResponse.data);
                }
            }
        }, this::handleError);
    }

    private void showPromocodes(PromocodeItem[] data) {
        // A new adapter is created on each call, so the whole list is rebuilt rather than updated
        // in place.
        recyclerView.setAdapter(new PromoCodeAdapter(data));
    }
}
