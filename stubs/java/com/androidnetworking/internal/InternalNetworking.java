// Stand-in for Fast Android Networking (not served): holds the shared OkHttp client.
package com.androidnetworking.internal;

import okhttp3.OkHttpClient;

public class InternalNetworking {

    private static OkHttpClient sHttpClient = new OkHttpClient();

    public static OkHttpClient getClient() {
        return sHttpClient;
    }

    public static void setClient(OkHttpClient okHttpClient) {
        sHttpClient = okHttpClient;
    }
}
