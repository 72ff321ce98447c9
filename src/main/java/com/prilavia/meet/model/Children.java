/*
 * Category list item that nests into a tree through its own children list; isChecked and
 * isShortening start as false.
 */
package com.prilavia.meet.model;

import java.util.List;

/**
 * 分类 列表项
 */
public class Children extends Result {
    public String description;
    public int flag;
    public int count;
    public String title;
    public String icon;
    public int category_id;
    public List<Children> children;

    public boolean isChecked;

    public boolean isShortening;

}
