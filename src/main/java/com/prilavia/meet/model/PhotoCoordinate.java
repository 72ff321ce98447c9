/*
 * Stores a rectangle, given as an x and y origin plus a width and height, as an ORMLite row.
 */
package com.prilavia.meet.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class PhotoCoordinate implements Serializable {

    private static final long serialVersionUID = 373575796349574604L;

    /**
     * Assigned by the database on insert, so it stays 0 until the row is saved.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public int x;
    @DatabaseField
    public int y;
    @DatabaseField
    public int width;
    @DatabaseField
    public int height;

}
