/*
 * ORMLite maps this class to the City table, keyed by city code, with the city name and the code
 * of its province as a plain int column.
 */
package com.prilavia.meet.model.city;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "City")
public class City {
	
	@DatabaseField(id = true)
	public int city_code;
	
	@DatabaseField
	public String city_name;		
	
	@DatabaseField	
	public int pro_code;
}
