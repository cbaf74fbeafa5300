/*
 * Shows one help description and, on most pages, a comment form that posts text to the server. The
 * base class fills the content view and the description field during onViewCreated, and this class
 * calls super first so both are ready before it checks the page title. Typing toggles the submit
 * button. A tap disables the input while ApiClient.sendComment runs, and either callback enables
 * it again, clearing the text only on success.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.help;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class FragmentDescription extends FragmentDescriptionBase implements TextWatcher {
    private EditText commentInput;
    private View submitButton;

    private void onSubmitClicked(View view) {
        submitDescription();
    }

    private void submitDescription() {
        // Disabling the field fixes its text while the request is in flight, so what was sent
        // matches what the user still sees.
        commentInput.setEnabled(false);

        ApiClient.sendComment(description.id, commentInput.getText().toString(), new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                // A refused comment keeps its text, so it can be changed and sent again.
                if (checkResponseError(response) || !response.getStatus().isSuccess()) {
                    if (isAdded())
                        commentInput.setEnabled(true);
                    return;
                }

                commentInput.setText("");
                commentInput.setEnabled(true);
                activity.showToastResId(R.string.message_successful_commit);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // handleError from the base class deals with the network failure, then the field
                // is enabled again so the same text can be retried.
                handleError(error);
                if (isAdded())
                    commentInput.setEnabled(true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_description, null);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit that leaves the field empty hides the button, so the button never offers an
        // empty comment; one character is enough to show it.
        submitButton.setVisibility(s.length() != 0
                ? View.VISIBLE
                : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActivityMain.applyWindowInsets(view, true);

        // The comment form is set up for every page except the FAQ
        if (!getString(R.string.title_faq).equals(description.title)) {
            // The developers' message page hides the description text, leaving only the form.
            if (getString(R.string.title_message_to_developers).equals(description.title)) {
                contentView.setVisibility(View.GONE);
            }

            commentInput = view.findViewById(R.id.edtComment);
            commentInput.addTextChangedListener(this);
            // The page whose id is "TERMS" keeps its description but hides the input, and the
            // comment title below copies that visibility.
            commentInput.setVisibility("TERMS".equals(description.id)
                    ? View.GONE
                    : View.VISIBLE);
            view.findViewById(R.id.tvCommentTitle)
                    .setVisibility(commentInput.getVisibility());

            submitButton = view.findViewById(R.id.btnSubmit);
            submitButton.setOnClickListener(v -> onSubmitClicked(v));
        }
    }
}
