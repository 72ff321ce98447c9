/*
 * ORMLite row of the Province table, keyed by province code, with a country_code int column; the
 * cities list has no annotation and is kept in memory only.
 */
package com.prilavia.meet.model.city;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "Province")
public class Province {
	
	@DatabaseField(id = true)
	public int pro_code;
	
	@DatabaseField
	public String pro_name;
		
	@DatabaseField
	public int country_code;
	
	public ArrayList<City> cities;
}
