/*
 * Single-value enum that a session passes unchanged to the talk callbacks.
 */
package com.taldelor.api.media;

/**
 * 对讲（按住说话）的模式
 */
public enum WhineMode {
    DEFAULT
}
