/*
 * Builds each server call from a RequestFactory body and sends it through one lazily created
 * Volley queue. Replies arrive as text, are parsed into ApiResponse and passed to the caller's
 * listener, while network failures go to the error listener. Login also stores the token and
 * configuration from its reply before passing the reply on. The card tokenisation call works apart
 * from post: it sends a hand-built JSONObject with a bearer header and hands back raw JSON.
 */
package com.zalvitor.taxidriver.orderapp.requests;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.data.request.LoginRequest;
import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.orderapp.gson.element.AppConfig;
import com.zalvitor.taxidriver.orderapp.gson.element.EstimateParams;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonElement;
import com.zalvitor.taxidriver.orderapp.gson.element.OkResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.ProfileUpdateRequest;
import com.zalvitor.taxidriver.orderapp.map.AppSettings;
import com.zalvitor.taxidriver.orderapp.map.GeoPoint;
import com.zalvitor.taxidriver.orderapp.map.RequestSigner;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * The server calls. Each posts the JSON of a RequestFactory body to the server URL plus its path,
 * with the body's signature in the X-Signature header, and hands the parsed reply on.
 */
public final class ApiClient {
    /**
     * Created on first use by getQueue and reused by every later call.
     */
    private static RequestQueue queue;

    /**
     * Shape of the first data element of the login reply; getItem fills it through Gson, matching
     * the JSON keys token and config to these field names.
     */
    private static class Session {
        String token;
        AppConfig config;
    }

    private static RequestQueue getQueue() {
        if (queue == null) queue = Volley.newRequestQueue(App.getContext());
        return queue;
    }

    private static void post(String path, GsonElement body, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        // The JSON is built once and captured, so the body sent and the text that is signed are
        // the same string; serialising twice could give text that no longer matches the signature.
        final String json = RequestFactory.toJson(body);
        // Nothing is inserted between the server URL and path, so getServerUrl must supply any
        // trailing slash for paths such as order/status.
        Request<String> request = new StringRequest(Request.Method.POST, AppSettings.getServerUrl() + path, reply -> {
            // With a null listener, as reportInvalidAddress passes, the reply is dropped unparsed;
            // otherwise parse turns even a non-JSON reply into an invalid ApiResponse instead of
            // throwing.
            if (listener != null) listener.onResponse(ApiResponse.parse(reply));
        }, errorListener) {
            @Override public String getBodyContentType() { return "application/json; charset=utf-8"; }
            // Overriding the body makes Volley send this JSON text instead of form parameters.
            @Override public byte[] getBody() { return json.getBytes(StandardCharsets.UTF_8); }
            // The header replaces Volley's defaults and is recomputed from the same json each time
            // Volley asks for it.
            @Override public Map<String, String> getHeaders() { return Collections.singletonMap("X-Signature", RequestSigner.sign(json)); }
        };
        // Caching is off, so repeated posts such as status polls always reach the server and no
        // reply is served from Volley's cache.
        request.setShouldCache(false);
        getQueue().add(request);
    }

    public static void checkServer(Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("check", RequestFactory.buildSessionRequest(), l, e); }

    /** The reply's first element holds the session token and the app configuration. */
    public static void login(LoginRequest request, Response.Listener<ApiResponse> l, Response.ErrorListener e) {
        // Unlike the other calls, l must not be null here: it is called directly after the session
        // is read.
        post("login", request, response -> {
            // getItem returns null when data is missing or empty, so a reply without a session
            // leaves the stored token and config unchanged but still reaches l.
            Session session = response.getItem(0, Session.class);
            if (session != null) {
                AppSettings.setToken(session.token);
                App.setConfig(session.config);
            }
            l.onResponse(response);
        }, e);
    }

    public static void requestSmsCode(String phone, Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("sms/request", RequestFactory.buildKeyValueRequest("phone", phone), l, e); }
    public static void verifySmsCode(String phone, String code, Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("sms/verify", RequestFactory.buildCredentialsRequest(phone, code), l, e); }
    public static void getHelp(Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("help", RequestFactory.buildSessionRequest(), l, e); }
    public static void createProfile(ProfileUpdateRequest p, Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("profile", RequestFactory.buildUpdateRequest(p), l, e); }
    /**
     * Posts exactly what createProfile posts: the same path and the same body.
     */
    public static void updateProfile(ProfileUpdateRequest p, Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("profile", RequestFactory.buildUpdateRequest(p), l, e); }
    public static void logout(Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("logout", RequestFactory.buildSessionRequest(), l, e); }
    public static void requestNearbyCars(GeoPoint p, Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("cars", RequestFactory.buildLocationRequest(p), l, e); }
    public static void requestOrderStatus(Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("order/status", RequestFactory.buildSessionRequest(), l, e); }
    public static void requestPickupPoints(GeoPoint p, Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("pickup", RequestFactory.buildTripRequest(p), l, e); }
    public static void searchAddress(String text, Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("search", RequestFactory.buildKeyValueRequest("query", text), l, e); }
    public static void loadFavorites(Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("favorites", RequestFactory.buildSessionRequest(), l, e); }
    /**
     * Favorites add and remove both reuse the estimate body with a one-point route and null
     * options, so only the path tells them apart.
     */
    public static void addFavorite(Address a, Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("favorites/add", RequestFactory.buildEstimateRequest(new Address[]{a}, null), l, e); }
    public static void removeFavorite(Address a, Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("favorites/remove", RequestFactory.buildEstimateRequest(new Address[]{a}, null), l, e); }
    public static void estimateRoute(Address[] a, EstimateParams p, Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("estimate", RequestFactory.buildEstimateRequest(a, p), l, e); }
    public static void createOrder(Address[] a, EstimateParams p, Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("order", RequestFactory.buildSubmitOrderRequest(a, p), l, e); }
    public static void cancelOrder(String reason, Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("order/cancel", RequestFactory.buildKeyValueRequest("reason", reason), l, e); }
    /**
     * The position is sent in the count body.
     */
    public static void deletePreorder(int position, Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("preorder/delete", RequestFactory.buildCountRequest(position), l, e); }
    public static void loadRides(Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("rides", RequestFactory.buildSessionRequest(), l, e); }
    public static void getPromoCodes(Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("promocodes", RequestFactory.buildSessionRequest(), l, e); }
    public static void submitPromocode(String code, Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("promocodes/submit", RequestFactory.buildKeyValueRequest("code", code), l, e); }
    /**
     * Here id is the key and text the value of the key-value body, unlike the fixed keys phone,
     * query, reason and code used by the other key-value calls.
     */
    public static void sendComment(String id, String text, Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("comment", RequestFactory.buildKeyValueRequest(id, text), l, e); }
    public static void getServiceAreas(Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("areas", RequestFactory.buildSessionRequest(), l, e); }
    public static void getAdvert(Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("advert", RequestFactory.buildSessionRequest(), l, e); }
    /**
     * Both listeners are null, so the reply and any error are ignored.
     */
    public static void reportInvalidAddress() { post("report", RequestFactory.buildSessionRequest(), null, null); }
    public static void rateDriver(int stars, String comment, Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("rate", RequestFactory.buildRatingRequest(stars, comment), l, e); }
    public static void sendPaymentResponse(OkResponse r, Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("payment", RequestFactory.buildResponseRequest(r), l, e); }
    /**
     * Sends the stored request key in a token body rather than the plain session body.
     */
    public static void checkCardRecord(Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("card/record", RequestFactory.buildTokenRequest(AppSettings.getRequestKey()), l, e); }
    public static void requestCardToken(Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("card/token", RequestFactory.buildSessionRequest(), l, e); }
    public static void addEcard(String number, String pin, Response.Listener<ApiResponse> l, Response.ErrorListener e) { post("ecard", RequestFactory.buildPaymentRequest(number, pin), l, e); }

    /** The card processor's tokenisation call; errors carry the HTTP status in their networkResponse. */
    public static void createCardToken(String accessToken, String clientId, String number, String holder, String expMonth, String expYear, String cvc,
                                       Response.Listener<JSONObject> l, Response.ErrorListener e) throws JSONException {
        // put is declared to throw JSONException, which this method passes on to its caller; every
        // value here is a string.
        JSONObject card = new JSONObject().put("name", holder).put("number", number).put("expiry_month", expMonth).put("expiry_year", expYear).put("cvv", cvc);
        // The body is a JSON object with type card and the card details nested under card; the URL
        // joins the server URL, a fixed path and the client id.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, AppSettings.getServerUrl() + "v0.1/customers/" + clientId + "/payment-instruments",
                new JSONObject().put("type", "card").put("card", card), l, e) {
            // Only the bearer header is sent; the JSON content type comes from JsonObjectRequest's
            // body type, not from a header.
            @Override public Map<String, String> getHeaders() { return Collections.singletonMap("Authorization", "Bearer " + accessToken); }
        };
        // As in post, no reply is served from Volley's cache.
        request.setShouldCache(false);
        getQueue().add(request);
    }
}
