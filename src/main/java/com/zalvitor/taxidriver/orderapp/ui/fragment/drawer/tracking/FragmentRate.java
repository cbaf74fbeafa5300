/*
 * Shows the driver's name and photo, taken from the "name" and "url" arguments, and lets the user
 * send a star rating with a comment. The rating bar's listener shows the llRate block for ratings
 * of 3 or less and hides it for higher ones. The send button calls ApiClient.rateDriver. When the
 * response passes checkResponseError, the screen is popped from ActivityMain's navigation back
 * stack.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.zalvitor.taxidriver.orderapp.fragment.map.BaseFragment;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class FragmentRate extends BaseFragment implements RatingBar.OnRatingBarChangeListener {

    private EditText etComment;
    private AppCompatRatingBar rbDriver;

    private void onSendClicked(View view) {
        sendRating();
    }

    private void sendRating() {
        // The cast drops any fraction of the rating, so a bar showing 3.5 sends 3.
        ApiClient.rateDriver((int) rbDriver.getRating(), etComment.getText().toString(),
                new Response.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        // On an error response the fragment stays on screen, so the user can press
                        // send again.
                        if (checkResponseError(response)) return;
                        ((ActivityMain) requireActivity()).navController.popBackStack();
                    }
                }, this::handleError);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rate, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rbDriver = view.findViewById(R.id.rbDriver);
        etComment = view.findViewById(R.id.etComment);
        TextView tvRateDriver = view.findViewById(R.id.tvRateDriver);
        ImageView ivRateDriver = view.findViewById(R.id.ivRateDriver);
        rbDriver.setOnRatingBarChangeListener(this);
        view.findViewById(R.id.btnRateSend).setOnClickListener(this::onSendClicked);
        // getArguments() must be non-null here. A missing key gives a null name and a null image
        // URL.
        String name = getArguments().getString("name");
        String url = getArguments().getString("url");
        tvRateDriver.setText(name);
        Glide.with(ivRateDriver).load(url).into(ivRateDriver);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        View llRate = requireView().findViewById(R.id.llRate);
        // INVISIBLE keeps the block's space in the layout, so the screen does not shift. For
        // example, a rating of 3.0 shows the block and 3.5 hides it.
        llRate.setVisibility(rating <= 3 ? View.VISIBLE : View.INVISIBLE);
    }
}
