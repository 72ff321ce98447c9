package com.taldelor.libp2p;

/**
 * 信令消息 JSON 的键名（即枚举名）
 */
public enum MessageKey {
    Data, HasVideo
}
