/*
 * Immutable group target whose id is the only state; a session sends it as the "to" field of group
 * messages.
 */
package com.taldelor.api.bean;

/**
 * 聊天群组，以群组 id 标识
 */
public class TaldelorGroup implements TaldelorTargetable {
    private final String groupId;

    public TaldelorGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public String toString() {
        return "TaldelorGroup[" + groupId + "]";
    }
}
