/*
 * Extra response values: score, chance count, record indicator and share link.
 */
package com.prilavia.meet.model;

public class Other {
    public int score;
    public int chance_times;
    public int have_record;
    public String share_url;
}
