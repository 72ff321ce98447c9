/*
 * Pairs a category name (catetory) with its list of LabsInfo entries.
 */
package com.prilavia.meet.model;

import java.util.ArrayList;

public class TagInfo extends Result {

    private static final long serialVersionUID = 1L;

    public String catetory;

    public ArrayList<LabsInfo> labs;

}
