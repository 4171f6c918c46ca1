// Stand-in for the Xiaomi push client. No push server is reached: each call is answered at once
// with a command result, code 0, broadcast to the app's own PushMessageReceiver as the real
// client's service would answer it.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.UUID;

public final class MiPushClient {
    private static final String COMMAND_REGISTER = "register";
    private static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    private static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        answer(context, COMMAND_REGISTER, UUID.randomUUID().toString());
    }

    public static void subscribe(Context context, String topic, String category) {
        answer(context, COMMAND_SUBSCRIBE_TOPIC, topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        answer(context, COMMAND_UNSUBSCRIBE_TOPIC, topic);
    }

    private static void answer(Context context, String command, String argument) {
        Logger.log(command + " " + argument);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND,
                new MiPushCommandMessage(command, Arrays.asList(argument), 0L));
        context.sendBroadcast(intent);
    }
}
