/*
 * ORMLite row in the Accoster table, serializable, holding title, cover, description, read and
 * like text.
 */
package com.prilavia.meet.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Accoster")
public class Accoster extends Result implements Serializable{
	/**
	 * The key is supplied by the caller, not generated, so each row needs a distinct id.
	 */
	@DatabaseField(id = true)
	public int id;
	@DatabaseField
    public String title;
	@DatabaseField
    public String cover;//封面地址
	@DatabaseField
    public String descripted;//描述信息
	@DatabaseField
    public String read;
	@DatabaseField
    public String like;
    
}
