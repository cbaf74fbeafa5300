/*
 * Collects a card number, holder name, expiry and checksum, and registers the card in two
 * requests. submitCard asks ApiClient for a token. Its success callback passes the token's access
 * token and client id, with the captured field values, to registerCard. When registerCard
 * succeeds, it stores a masked CardEntity in the local database and notifies the listener. Text
 * watchers on every field rerun updateConfirmEnabled, so the confirm button is enabled only while
 * the whole form is complete.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.map.MapUtils;
import com.zalvitor.taxidriver.orderapp.network.response.CardTokenResponse;
import com.zalvitor.taxidriver.orderapp.fragment.map.BaseLoadingFragment;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardEntity;
import com.zalvitor.taxidriver.orderapp.enums.PaymentType;
import com.zalvitor.taxidriver.orderapp.ui.view.CardTextWatcher;
import com.zalvitor.taxidriver.orderapp.ui.view.TextChangeWatcher;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.net.HttpURLConnection;
import java.util.Objects;

import core.debug.log.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCardFragment extends BaseLoadingFragment {
    /**
     * Receives onCardAdded only after the new card has been inserted into the database.
     */
    private final PaymentListener listener;

    private EditText cardNumberField;
    private EditText holderNameField;
    private EditText expiryField;
    private EditText checksumField;
    private View confirmButton;

    /**
     * Built once in onCreate and attached to the expiry field each time the view is created in
     * onViewCreated.
     */
    private TextWatcher expiryWatcher;

    AddBankCardFragment(PaymentListener listener){
        this.listener = listener;
    }

    /**
     * Field values are read before the request starts, so both callbacks work on this snapshot
     * even if the user edits the form meanwhile. The expiry is split at "/", so "08/27" gives
     * month "08" and year "27". Text without a "/" would make the [1] index throw, and the button
     * is enabled only once TextChangeWatcher.parse accepts the expiry text.
     */
    private void submitCard(View view) {
        final String cardNumber = CardTextWatcher.getDigits(cardNumberField.getText());
        final String cardHolderName = holderNameField.getText().toString().trim();
        final String expMonth = expiryField.getText().toString().split("/")[0];
        final String expYear = expiryField.getText().toString().split("/")[1];
        final String checksum = checksumField.getText().toString();
        // Blocks a second submit while the token request is in flight; the success and error
        // callbacks both turn the button back on.
        confirmButton.setEnabled(false);

        ApiClient.requestCardToken(
            new Response.Listener<ApiResponse>() {
                @Override
                public void onResponse(ApiResponse response) {
                    confirmButton.setEnabled(true);
                    // If checkResponseError reports an error, nothing else happens for this
                    // response.
                    if(checkResponseError(response)) return;

                    CardTokenResponse tokenResponse = response.getItem(0, CardTokenResponse.class);
                    // Any exception from registerCard, including the requireNonNull on the token
                    // data, is logged here rather than thrown.
                    try {
                        if(tokenResponse.data == null) {
                            // A missing data block shows the generic card error with "null" as its
                            // detail.
                            activity.showToast(getString(R.string.error_sumup_other, "null"));
                        } else {
                            registerCard(tokenResponse, cardNumber, cardHolderName, expMonth, expYear, checksum);
                        }
                    } catch (Exception e) {
                        AppLog.exception(e, "");
                    }
                }
            }, new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    confirmButton.setEnabled(true);
                    // The token request failed, so the generic error is shown with "reg" as its
                    // detail.
                    activity.showToast(getString(R.string.error_sumup_other, "reg"));
                }
            }
        );
    }

    /**
     * Enabled only when all four hold: TextChangeWatcher.parse returns non-null for the expiry,
     * the checksum has at least 3 characters, the holder name is non-empty and
     * CardTextWatcher.isComplete accepts the number.
     */
    private void updateConfirmEnabled() {
        boolean enabled = null != TextChangeWatcher.parse(expiryField.getText().toString()) &&
                checksumField.length() >= 3 &&
                holderNameField.getText().length() > 0 &&
                CardTextWatcher.isComplete(cardNumberField.getText());
        MapUtils.setButtonEnabled(confirmButton, enabled);
    }

    /**
     * Sends the raw card details with the access token and client id from the first step. A
     * failure here is reported in its own error listener, not back to submitCard.
     */
    private void registerCard(CardTokenResponse tokenResponse, String cardNumber, String cardHolderName, String expMonth, String expYear, String checksum) throws Exception{
        ApiClient.createCardToken(Objects.requireNonNull(tokenResponse.data).accessToken,
                tokenResponse.data.clientId,
                cardNumber,
                cardHolderName,
                expMonth,
                expYear,
                checksum,
                new Response.Listener<JSONObject>() {
                    @Override public void onResponse(JSONObject response) {
                        try{
                            // The reply must hold "token" and a "card" object with "last_4_digits"
                            // and "type". If any key is missing, a JSONException goes to the catch
                            // below. For last digits "4242" and expiry "08"/"27", the stored
                            // number is "xxxx-xxxx-xxxx-4242" and the stored expiry is "08/27".
                            JSONObject card = response.getJSONObject("card");
                            CardEntity cardEntity = new CardEntity(
                                    response.getString("token"),
                                    "xxxx-xxxx-xxxx-" + card.getString("last_4_digits"),
                                    expMonth + "/" + expYear,
                                    PaymentType.BANKCARD.name(),
                                    card.getString("type"));

                            AppDatabase.getInstance(App.getContext()).cardDao().insert(cardEntity);
                            listener.onCardAdded();
                        }catch(JSONException ex){
                            AppLog.exception(ex, "add sumup");
                            activity.showToast(activity.getString(R.string.error_sumup_other, "card"));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override public void onErrorResponse(VolleyError volleyError) {
                        // The toast is skipped once the host activity is gone or finishing.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            // Volley leaves networkResponse null when no HTTP reply arrived, so
                            // there is no status code to report.
                            if (volleyError.networkResponse == null) {
                                AppLog.error("createToken: networkResponse error");
                                activity.showToast(getString(R.string.error_sumup_try_it));
                            } else {
                                AppLog.error("createToken: nr data=" + new String(volleyError.networkResponse.data));
                                // Status 400 and 409 have their own messages; any other status
                                // shows the generic message with the code, so 500 shows the detail
                                // "500".
                                switch (volleyError.networkResponse.statusCode) {
                                    case HttpURLConnection.HTTP_BAD_REQUEST:
                                        activity.showToastResId(R.string.error_sumup_400);
                                        break;
                                    case HttpURLConnection.HTTP_CONFLICT:
                                        activity.showToastResId(R.string.error_sumup_409);
                                        break;
                                    default:
                                        String errorText = getString(R.string.error_sumup_other, String.valueOf(volleyError.networkResponse.statusCode));
                                        activity.showToast(errorText);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Both arguments are ignored, because any expiry change only needs the form rechecked.
     */
    private void onInputChanged(String text, String before) {
        updateConfirmEnabled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        expiryWatcher = new TextChangeWatcher(this::onInputChanged);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_add_bankcard, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cardNumberField = view.findViewById(R.id.edtCardNumber);
        holderNameField = view.findViewById(R.id.edtCardHolderName);
        expiryField = view.findViewById(R.id.edtCardExpiry);
        checksumField = view.findViewById(R.id.edtCardChecksum);
        confirmButton = view.findViewById(R.id.btnConfirm);

        // One watcher instance is shared by the checksum and holder name fields.
        TextWatcher textWatcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                updateConfirmEnabled();
            }
        };
        checksumField.addTextChangedListener(textWatcher);
        holderNameField.addTextChangedListener(textWatcher);
        expiryField.addTextChangedListener(expiryWatcher);
        // super.afterTextChanged runs first, so CardTextWatcher's own handling of the number is
        // done before completeness is checked.
        cardNumberField.addTextChangedListener(new CardTextWatcher(){
            @Override public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateConfirmEnabled();
            }
        });
        confirmButton.setOnClickListener(this::submitCard);
        // The first check runs with no text change, so an empty form starts with a disabled
        // button.
        updateConfirmEnabled();
    }

}
