// Stand-in for Fast Android Networking (not served): only the members this app calls.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.internal.InternalNetworking;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    /** Makes the given client the one that InternalNetworking hands out. */
    public static void initialize(Context context, OkHttpClient okHttpClient) {
        InternalNetworking.setClient(okHttpClient);
    }
}
