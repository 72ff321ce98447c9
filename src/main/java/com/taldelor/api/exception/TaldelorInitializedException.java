package com.taldelor.api.exception;

/**
 * 在 Taldelor.init 之前使用 SDK 时抛出
 */
public class TaldelorInitializedException extends RuntimeException {
    public TaldelorInitializedException(String message) {
        super(message);
    }
}
