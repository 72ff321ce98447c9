/*
 * Reports, through the have_new_trends integer, whether there are new trends.
 */
package com.prilavia.meet.model;

public class Trendsstatus extends Result {
    /**
     * 最大的动态id
     */
    public String max_tid;
    public int have_new_trends;
    private static final long serialVersionUID = 5884519316385294505L;

}
