/*
 * One vote option on a post: intro, question text, integer id, count and result.
 */
package com.prilavia.meet.model;

/**
 * 投票model
 */
public class TalkVoteInfo extends Result {

    public String intro;
    public int voteId;
    public String question;
    public int num;
    public int result;
}
