package com.xiaomi.migamechannel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Id of this install for the XiaoMi channel: a random UUID made on first use and kept in the
 * app's preferences, so it stays the same between calls and starts.
 */
public final class XiaoMiIdProvider {
    private static final String PREFS = "mi_game_statistics";
    private static final String KEY_ID = "xiaomi_id";

    private XiaoMiIdProvider() {
    }

    public static synchronized String getId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }
}
