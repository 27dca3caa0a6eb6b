// Stand-in for Fast Android Networking (not served): object to JSON text through Gson.
package com.androidnetworking.utils;

import com.google.gson.Gson;

public class ParseUtil {

    private static final Factory FACTORY = new Factory();

    public static Factory getParserFactory() {
        return FACTORY;
    }

    public static class Factory {
        private final Gson gson = new Gson();

        public String getString(Object object) {
            return gson.toJson(object);
        }
    }
}
