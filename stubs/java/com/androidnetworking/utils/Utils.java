// Stand-in for Fast Android Networking (not served): the HTTP cache folder.
package com.androidnetworking.utils;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;

public class Utils {

    public static Cache getCache(Context context, int maxCacheSize, String uniqueCacheName) {
        return new Cache(new File(context.getCacheDir(), uniqueCacheName), maxCacheSize);
    }
}
