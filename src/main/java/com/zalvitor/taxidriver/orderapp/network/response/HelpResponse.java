package com.zalvitor.taxidriver.orderapp.network.response;

import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;

/** Help pages: FAQ and contact (content), terms of use (data). */
public class HelpResponse {
    /**
     * FAQ and contact come under content and terms under data. Either block may be missing.
     */
    public Content content;
    public Data data;

    public static class Content {
        public GsonDescription[] questions;
        public GsonDescription contact;
    }

    public static class Data {
        public GsonDescription terms;
    }
}
