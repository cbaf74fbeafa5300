/*
 * Adds a company card: the number and PIN fields feed ApiClient.addEcard when the confirm button
 * is pressed. On a SUCCESS result the returned card is saved to the local card table and the
 * screen closes by popping the back stack. PENDING, FAILED and any other status are only logged,
 * and the form stays open.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import core.debug.log.AppLog;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.gson.element.ActionResult;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardEntity;
import com.zalvitor.taxidriver.orderapp.network.response.ActionResponse;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.fragment.map.BaseFragment;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.view.CardTextWatcher;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.util.Objects;

public class FragmentAddEcard extends BaseFragment {
    private void submitEcard(EditText numberField, EditText pinField, View btnConfirm) {
        // Spaces are stripped from the number before sending, so "1234 5678" goes out as
        // "12345678"; the PIN is sent unchanged.
        ApiClient.addEcard(numberField.getText().toString().replaceAll(" ", ""), pinField.getText().toString(),
                new Response.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        // When checkResponseError reports an error, the reply is not read any
                        // further.
                        if (checkResponseError(response))
                            return;

                        ActionResponse actionResponse = response.getItem(0, ActionResponse.class);
                        // The first item must parse as an ActionResponse; a null here throws
                        // NullPointerException at once instead of failing later inside the switch.
                        Objects.requireNonNull(actionResponse);
                        ActionResult result = actionResponse.result;
                        switch (result.getStatus()) {
                            case SUCCESS:
                                // The local record stores the token, number, holder and type of
                                // the card the server returned, with null for the last field.
                                CardEntity entity = new CardEntity(result.getCard().token, result.getCard().number, result.getCard().holder, result.getCard().type, null);
                                // The insert runs before the pop, so the row exists by the time
                                // this screen closes.
                                AppDatabase.getInstance(getActivity()).cardDao().insert(entity);

                                ((ActivityMain)requireActivity()).navController.popBackStack();
                                break;
                            case PENDING:
                            case FAILED:
                                AppLog.log("error. Type=" + result.getStatus());
                                break;
                            default:
                                AppLog.log("unknown type: " + result.getMessage());
                        }

                    }
                }, this::handleError);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_ecard, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final EditText numberField = view.findViewById(R.id.edtEcardNumber);
        final EditText pinField = view.findViewById(R.id.edtEcardPin);
        View btnConfirm = view.findViewById(R.id.btnConfirm);
        // CardTextWatcher is attached to the number field only; the PIN is entered as typed.
        numberField.addTextChangedListener(new CardTextWatcher());
        btnConfirm.setOnClickListener(btn -> submitEcard(numberField, pinField, btn));
    }
}
