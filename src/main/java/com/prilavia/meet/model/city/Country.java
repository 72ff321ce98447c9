/*
 * ORMLite row of the Country table, keyed by country code; the provinces list has no DatabaseField
 * annotation, so ORMLite neither stores nor loads it.
 */
package com.prilavia.meet.model.city;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "Country")
public class Country {
	
	@DatabaseField(id = true)
	public int country_code;
	
	@DatabaseField
	public String country_name;	
	
	public ArrayList<Province> provinces;

}
