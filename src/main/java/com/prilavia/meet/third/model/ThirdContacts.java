/*
 * ORMLite entity for table ThirdContacts; id is generated by the database on insert, while thId
 * and tag are plain columns.
 */
package com.prilavia.meet.third.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="ThirdContacts")
public class ThirdContacts {
	
	@DatabaseField(generatedId=true)
	public long id;
	
	@DatabaseField
	public long thId;
	
	@DatabaseField
	public String tag;
	
}
