/*
 * Carries the group events of one session. Callbacks with a code report the outcome of requests
 * such as create, join, leave, kick or search. Callbacks without one report what other users did,
 * naming the applicant, joiner, operator or kicked user involved.
 */
package com.taldelor.api;

import com.taldelor.api.bean.TaldelorGroup;
import com.taldelor.api.bean.TaldelorUser;

import java.util.List;

/**
 * 群组回调，在事件线程（Android 上为主线程）调用。namespace 为 appkey，username 为会话的用户名。
 */
public interface TaldelorGroupListener {
    /**
     * applicant asks to join group, with message as the request text.
     */
    public void onApplyJoinGroup(String namespace, String username, TaldelorGroup group, TaldelorUser applicant, String message);

    /**
     * owner is the group's owner after the change.
     */
    public void onChangeGroupOwner(String namespace, String username, TaldelorGroup group, TaldelorUser owner, int code);

    public void onCreateGroup(String namespace, String username, TaldelorGroup group, int code);

    public void onDismissGroup(String namespace, String username, TaldelorGroup group, int code);

    public void onGetGroupDetail(String namespace, String username, TaldelorGroup group, int code);

    public void onGetGroupList(String namespace, String username, List<TaldelorGroup> groups, int code);

    /**
     * pageIndex identifies the page of members that users holds.
     */
    public void onGetGroupUserList(String namespace, String username, TaldelorGroup group, List<TaldelorUser> users, int pageIndex, int code);

    /**
     * operator is the user who dismissed the group.
     */
    public void onGroupDismissedByUser(String namespace, String username, TaldelorGroup group, TaldelorUser operator);

    public void onJoinGroup(String namespace, String username, TaldelorGroup group, int code);

    public void onKickUser(String namespace, String username, TaldelorGroup group, TaldelorUser user, int code);

    public void onLeaveGroup(String namespace, String username, TaldelorGroup group, int code);

    public void onModifyGroup(String namespace, String username, TaldelorGroup group, int code);

    public void onReceiveGroupInvite(String namespace, String username, TaldelorGroup group, TaldelorUser sender, String message);

    /**
     * agreed gives the answer to a join application, with message as any note sent along.
     */
    public void onRespApplyJoinGroup(String namespace, String username, TaldelorGroup group, TaldelorUser user, boolean agreed, String message);

    public void onSearchGroup(String namespace, String username, List<TaldelorGroup> groups, int code);

    public void onUserJoinGroup(String namespace, String username, TaldelorGroup group, TaldelorUser joiner);

    /**
     * actor is the user who removed kicked from the group.
     */
    public void onUserKickedFromGroupByUser(String namespace, String username, TaldelorGroup group, TaldelorUser actor, TaldelorUser kicked);

    public void onUserLeaveGroup(String namespace, String username, TaldelorGroup group, TaldelorUser user);
}
