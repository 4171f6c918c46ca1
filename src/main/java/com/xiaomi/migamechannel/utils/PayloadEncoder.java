package com.xiaomi.migamechannel.utils;

import android.util.Base64;

/**
 * Encodes an event so that it can travel as one URL query value: URL-safe Base64 on one line.
 */
public final class PayloadEncoder {

    private PayloadEncoder() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
