package com.xiaomi.migamechannel.utils;

import com.xiaomi.migamechannel.MiGameChannel;

import java.util.Map;

/**
 * Channel constants shared by the statistics library.
 */
final class ChannelConstants {

    static final Map<MiGameChannel, String> CHANNEL_AWAY_CODES = new ChannelAwayCodes();

    private ChannelConstants() {
    }
}
