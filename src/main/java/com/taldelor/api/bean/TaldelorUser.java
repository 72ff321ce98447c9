/*
 * Immutable user identity; the username also addresses calls and point-to-point signalling.
 */
package com.taldelor.api.bean;

/**
 * 聊天用户，以用户名标识
 */
public class TaldelorUser implements TaldelorTargetable {
    private final String username;

    public TaldelorUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "TaldelorUser[" + username + "]";
    }
}
