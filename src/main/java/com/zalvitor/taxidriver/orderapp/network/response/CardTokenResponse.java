package com.zalvitor.taxidriver.orderapp.network.response;

/** Access token and client id for the card processor. */
public class CardTokenResponse {
    /**
     * createCardToken needs both values: the access token as the bearer and the client id in its
     * path.
     */
    public Data data;

    public static class Data {
        public String accessToken;
        public String clientId;
    }
}
