/*
 * Static helpers that build request bodies for the API client, plus Gson serialization and display
 * formatting for payment types, route prices and dates. Each request builder wraps its payload
 * together with BaseParams from newBaseParams, so the token and language are read at the moment of
 * building. Several builders are package-private, reachable only from this package.
 */
package com.zalvitor.taxidriver.orderapp.requests;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.network.request.ProfileRequest;
import com.zalvitor.taxidriver.orderapp.network.request.CountRequest;
import com.zalvitor.taxidriver.orderapp.network.request.CredentialsRequest;
import com.zalvitor.taxidriver.orderapp.network.request.DeviceRequest;
import com.zalvitor.taxidriver.orderapp.network.request.EstimateRequest;
import com.zalvitor.taxidriver.orderapp.network.request.KeyValueRequest;
import com.zalvitor.taxidriver.orderapp.network.request.LocationRequest;
import com.zalvitor.taxidriver.orderapp.network.request.PaymentRequest;
import com.zalvitor.taxidriver.orderapp.network.request.RatingRequest;
import com.zalvitor.taxidriver.orderapp.network.request.ResponseRequest;
import com.zalvitor.taxidriver.orderapp.network.request.SessionRequest;
import com.zalvitor.taxidriver.orderapp.network.request.SubmitOrderRequest;
import com.zalvitor.taxidriver.orderapp.network.request.TokenRequest;
import com.zalvitor.taxidriver.orderapp.network.request.TripRequest;
import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.orderapp.gson.element.BaseParams;
import com.zalvitor.taxidriver.orderapp.gson.element.Car;
import com.zalvitor.taxidriver.orderapp.gson.element.ClientInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.DateElement;
import com.zalvitor.taxidriver.orderapp.gson.element.EstimateParams;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonElement;
import com.zalvitor.taxidriver.orderapp.gson.element.OkResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.PairElement;
import com.zalvitor.taxidriver.orderapp.gson.element.PriceItem;
import com.zalvitor.taxidriver.orderapp.gson.element.Profile;
import com.zalvitor.taxidriver.orderapp.gson.element.ProfileUpdateRequest;
import com.zalvitor.taxidriver.orderapp.gson.element.RatingElement;
import com.zalvitor.taxidriver.orderapp.gson.element.StringElement;
import com.zalvitor.taxidriver.orderapp.gson.element.TextElement;
import com.zalvitor.taxidriver.orderapp.gson.element.TokenElement;
import com.zalvitor.taxidriver.orderapp.map.AppSettings;
import com.zalvitor.taxidriver.orderapp.map.GeoPoint;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.text.DateFormat;
import java.util.Locale;

public class RequestFactory {
    public static ClientInfo createLoginData() {
        return new ClientInfo();
    }

    static SessionRequest buildSessionRequest() {
        return new SessionRequest(newBaseParams());
    }

    public static KeyValueRequest buildKeyValueRequest(String key, String value) {
        return new KeyValueRequest(newBaseParams(), key, value);
    }

    public static GsonBuilder newGson() {
        return new GsonBuilder();
    }

    static GsonElement buildCountRequest(Integer count) {
        return new CountRequest(newBaseParams(), count);
    }

    static GsonElement buildCredentialsRequest(String phone, String code) {
        return new CredentialsRequest(newBaseParams(), new PairElement(phone, code));
    }

    /**
     * Uses a default Gson instance. Malformed JSON throws from fromJson.
     */
    public static Profile parseUser(String json) throws Exception {
        return newGson().create().fromJson(json, Profile.class);
    }

    /**
     * A status of "OK" together with the card's id and token.
     */
    public static OkResponse newOkResponse(String cardId, String cardToken) {
        return new OkResponse("OK", cardId, cardToken);
    }

    static GsonElement buildResponseRequest(OkResponse okResponse) {
        return new ResponseRequest(newBaseParams(), okResponse);
    }

    public static OkResponse newCanceledResponse() {
        // Null card fields are written as JSON nulls by toJson, not left out.
        return new OkResponse("CANCELED", null, null);
    }

    public static String getPaymentTypeLabel(Context context, String paymentType) {
        if (TextUtils.isEmpty(paymentType)) {
            return null;
        }
        // "ONLINE" and "ONBOARD_CASH" map to localized labels. Any other value gives null.
        if (!paymentType.equals("ONLINE")) {
            if (!paymentType.equals("ONBOARD_CASH")) {
                return null;
            }
            return context.getString(R.string.label_onboard);
        }
        return context.getString(R.string.label_online);
    }

    static GsonElement buildLocationRequest(GeoPoint geoPoint) {
        return new LocationRequest(newBaseParams(), new Car(geoPoint));
    }

    static GsonElement buildTokenRequest(String token) {
        return new TokenRequest(newBaseParams(), new TokenElement(token));
    }

    public static String formatRouteSummary(PriceItem[] priceItemArr) {
        if (priceItemArr == null || priceItemArr.length == 0) {
            // With no price items, the label asks the user for a drop-off point.
            return App.getInstance().getString(R.string.label_need_dropoff);
        }
        if (priceItemArr.length == 1) {
            // A single item is shown by its label alone.
            return priceItemArr[0].getLabel();
        }
        // The first item gives the value and its number of decimals, the second item the trailing label
        String format = String.format(Locale.getDefault(), "%%.%df - %s", priceItemArr[0].getPrecision(), priceItemArr[1].getLabel().trim());
        // For example, precision 2 and label " km " build the format "%.2f - km", and a value of
        // 12.5 then gives "12.50 - km" in the default locale.
        return String.format(Locale.getDefault(), format, priceItemArr[0].getValue());
    }

    static DeviceRequest buildDeviceRequest(String str) {
        return new DeviceRequest(newBaseParams(), new StringElement(str));
    }

    static TripRequest buildTripRequest(GeoPoint geoPoint) {
        return new TripRequest(newBaseParams(), geoPoint);
    }

    static GsonElement buildRatingRequest(int stars, String comment) {
        return new RatingRequest(newBaseParams(), new RatingElement(stars, comment));
    }

    public static SubmitOrderRequest buildSubmitOrderRequest(Address[] points, EstimateParams estimateParams) {
        return new SubmitOrderRequest(newBaseParams(), points, estimateParams);
    }

    public static String toJson(GsonElement gsonElement) {
        GsonBuilder newGson = newGson();
        // Null fields are written as JSON null instead of being left out.
        newGson.serializeNulls();
        return newGson.create().toJson(gsonElement);
    }

    public static String formatDateTime(DateElement dateElement) {
        // Formats a long date and a short time in the device's default locale.
        return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(dateElement.getDate());
    }

    public static BaseParams newBaseParams() {
        // Pairs the stored token with the device language code, such as "en".
        return new BaseParams(AppSettings.getToken(), Locale.getDefault().getLanguage());
    }

    static EstimateRequest buildEstimateRequest(Address[] points, EstimateParams estimateParams) {
        return new EstimateRequest(newBaseParams(), points, estimateParams);
    }

    static ProfileRequest buildUpdateRequest(ProfileUpdateRequest profileUpdateRequest) {
        return new ProfileRequest(newBaseParams(), profileUpdateRequest);
    }

    static PaymentRequest buildPaymentRequest(String number, String pin) {
        // The card number is wrapped as a StringElement and the PIN as a TextElement.
        return new PaymentRequest(newBaseParams(), new StringElement(number), new TextElement(pin));
    }
}
