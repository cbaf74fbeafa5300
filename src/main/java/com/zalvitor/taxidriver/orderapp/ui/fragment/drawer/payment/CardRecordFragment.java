/*
 * Registers a bank card through a provider page shown in a WebView, then polls the server until
 * the registration is settled. loadCardPage saves a fresh request key in AppSettings and loads the
 * bank card payment method's page with that key and the user token. CardReturnClient watches each
 * finished page. A backref.php result that is not a failure shows a pending notice and starts a
 * check through ApiClient.checkCardRecord, and this fragment receives the responses. PENDING
 * schedules another check five seconds later, SUCCESS stores the card and calls the listener, and
 * FAILED or a request error shows a dialog whose OK loads the form again.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.map.AppSettings;
import com.zalvitor.taxidriver.orderapp.gson.element.PaymentMethod;
import com.zalvitor.taxidriver.orderapp.gson.element.ActionResult;
import com.zalvitor.taxidriver.orderapp.network.response.ActionResponse;
import com.zalvitor.taxidriver.orderapp.enums.PaymentType;
import com.zalvitor.taxidriver.orderapp.fragment.map.BaseFragment;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardEntity;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import core.debug.log.AppLog;

public class CardRecordFragment extends BaseFragment implements Response.Listener<ApiResponse> {
    private PaymentListener listener;

    /**
     * Set true when a successful return page starts a check, and set false on every response
     * status handled below and on errors. onResume uses it to rerun an interrupted check.
     */
    private boolean isPolling;
    /**
     * The delayed check queued on the handler, kept so onDestroyView can remove it, and cleared
     * when a response arrives.
     */
    private Runnable pollCallback;

    private Handler handler;

    private WebView webView;

    CardRecordFragment(PaymentListener listener){
        this.listener = listener;
    }

    /**
     * Splits on "&" and each pair at its first "=", decoding both sides as UTF-8. A part without
     * "=" is skipped, and a repeated key keeps its last value. For example, "RT=00%20OK&x=1" gives
     * {RT="00 OK", x="1"}.
     */
    private static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        String[] pairs = query.split("&");
        for(String pair : pairs){
            int separator = pair.indexOf("=");
            if (separator < 0) continue;
            String key = URLDecoder.decode(pair.substring(0, separator), "UTF-8");
            String value = URLDecoder.decode(pair.substring(separator + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }

    private void startPolling(){
        // This fragment is the success listener, and handleError is the error listener.
        ApiClient.checkCardRecord(this, this::handleError);
    }

    private void loadCardPage(){
        isPolling = false;

        // Each load uses a new random key, so a check never reuses the key of an earlier form.
        String requestKey = UUID.randomUUID().toString();
        AppSettings.setRequestKey(requestKey);
        String baseUrl = null;
        // The first payment method of type BANKCARD supplies the base URL, which is prefixed
        // directly to "index.php" and so must end with "/".
        for(PaymentMethod pm : App.getConfig().getPaymentMethods()) {
            if (PaymentType.BANKCARD.name().equals(pm.getType())) {
                baseUrl = pm.getUrl();
                break;
            }
        }
        String pageUrl = String.format("%sindex.php?key=%s&user_token=%s", baseUrl, requestKey, AppSettings.getToken());
        // Shown again after a return page hid it.
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(pageUrl);
    }

    private void showErrorThenRun(int msgResId, final Runnable action){
        // getString needs the fragment to be attached, so a detached fragment shows nothing and
        // the action never runs.
        if(!this.isAdded()) return;
        String msg = getString(msgResId);
        showMessageThenRun(msg, action);
    }

    private void showMessageThenRun(String msg, final Runnable action){
        // With a null action, OK only closes the dialog.
        activity.showAlertDialogStrings(null, msg, getString(android.R.string.ok), (dialog, which) -> {
            if(action != null) action.run();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, on the thread that runs onCreate, so delayed checks post back to that
        // thread's looper.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole view is one WebView built in code.
        webView = new WebView(getActivity());
        return webView;
    }

    @Override
    public void onDestroyView() {
        // Removes a queued check so that startPolling does not run after the view is gone.
        if(pollCallback != null){
            handler.removeCallbacks(pollCallback);
        }
        pollCallback = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the request key was cleared while the fragment was paused, a fresh form is loaded;
        // otherwise the check for the saved key runs again.
        if(isPolling) {
            if(TextUtils.isEmpty(AppSettings.getRequestKey())){
                isPolling = false;
                loadCardPage();
            }else {
                startPolling();
            }
        }
    }

    @Override
    public void handleError(VolleyError error) {
        super.handleError(error);
        AppLog.error("onErrorResponse " + error.getMessage());
        // Polling stops, and the dialog's OK reloads the form with a new key.
        isPolling = false;
        showErrorThenRun(R.string.error_card_record_failed, this::loadCardPage);
        ((ActivityMain)requireActivity()).hideLoading();
    }

    @Override
    public void onResponse(ApiResponse response) {
        // A response means any queued check has already run, so there is nothing left to cancel.
        pollCallback = null;
        if(checkResponseError(response)) return;
        // requireNonNull throws if the response has no first item.
        ActionResult result = Objects.requireNonNull(response.getItem(0, ActionResponse.class)).result;
        switch (result.getStatus()){
            case FAILED:
                ((ActivityMain)requireActivity()).hideLoading();
                AppLog.error("Registration is failed");
                isPolling = false;
                // The key is cleared so that it is not checked again.
                AppSettings.setRequestKey(null);
                showErrorThenRun(R.string.error_card_record_failed, this::loadCardPage);
                break;
            case PENDING:
                AppLog.info("The action has been pending.");
                // isPolling stays false during the wait, and the queued callback calls
                // startPolling directly.
                isPolling = false;
                // No new check once the view is gone: a new view loads the form again.
                if (getView() == null) break;
                pollCallback = this::startPolling;
                // The next check runs 5000 ms later, on the handler's thread.
                handler.postDelayed(pollCallback, 5000);
                break;
            case SUCCESS:
                ((ActivityMain)requireActivity()).hideLoading();
                isPolling = false;
                AppLog.info("Registration has been success");
                AppSettings.setRequestKey(null);
                // The card's token, number, expiry and payment type come from the server result,
                // and the last field is left null.
                CardEntity card = new CardEntity(result.getCard().token, result.getCard().number, result.getCard().expiry, result.getCard().paymentType, null);
                AppDatabase.getInstance(App.getContext()).cardDao().insert(card);
                listener.onCardAdded();
                break;
            default:
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The client is set and JavaScript is enabled before the first load, so the first page is
        // already observed.
        webView.setWebViewClient(new CardReturnClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        loadCardPage();
    }

    private class CardReturnClient extends WebViewClient{
        @Override
        public void onPageFinished(WebView view, String url) {
            // The query carries the user token, so only the part before it is logged
            AppLog.info("Url loaded: " + (url == null ? null : url.split("\\?")[0]));

            if(url == null) return;
            // The last path segment keeps its query, so for ".../backref.php?RT=00%20OK" the
            // segment is "backref.php?RT=00%20OK".
            String[] pathSegments = url.split("/");
            if(pathSegments.length > 0){
                String segment = pathSegments[pathSegments.length - 1];
                if(segment.startsWith("backref.php")){
                    AppLog.info("Card success or error: " + segment);
                    try {
                        // Removing the "backref.php?" prefix leaves only the query for parseQuery.
                        Map<String, String> params = parseQuery(segment.replace("backref.php?", ""));
                        String RT = params.get("RT");
                        boolean isSuccess = false;
                        // If RT is missing, isSuccess stays false and the result is treated as a
                        // failure.
                        if(RT != null){
                            RT = RT.trim();
                            AppLog.info("RT param is: " + RT);
                            // A result code ending in "NOK" marks a rejected card
                            if(!RT.endsWith("NOK")){
                                isSuccess = true;
                            }
                        }
                        AppLog.info("RT param success: " + isSuccess);
                        // The page stays hidden while the result is handled, until loadCardPage
                        // shows it again.
                        webView.setVisibility(View.INVISIBLE);
                        if(isSuccess) {
                            AppLog.info("Card record is success");
                            ((ActivityMain)requireActivity()).showLoading();
                            isPolling = true;
                            // The pending message includes the current time, formatted as
                            // year-month-day hours:minutes:seconds in the device locale.
                            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
                            String msg = String.format(Locale.getDefault(), getString(R.string.info_card_record_pending), time);
                            showMessageThenRun(msg, null);
                            startPolling();
                        } else {
                            AppLog.error("Card record is error");
                            isPolling = false;
                            AppSettings.setRequestKey(null);
                            showErrorThenRun(R.string.error_card_record_failed, CardRecordFragment.this::loadCardPage);
                        }
                    } catch (UnsupportedEncodingException ex){
                        ((ActivityMain)requireActivity()).hideLoading();
                        AppLog.error("Exception caught: " + ex.toString());
                        isPolling = false;
                        showErrorThenRun(R.string.error_card_record_failed_exception, CardRecordFragment.this::loadCardPage);
                    }
                } else if(segment.startsWith("timeout.php")){
                    isPolling = false;
                    showMessageThenRun(getString(R.string.error_card_record_timeout), CardRecordFragment.this::loadCardPage);
                }
            }
        }
    }

}
