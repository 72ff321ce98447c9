/*
 * Holds a list of Country objects, each of which can carry its own provinces; the class has no
 * table mapping.
 */
package com.prilavia.meet.model.city;

import java.util.ArrayList;

public class CityParser {

	public ArrayList<Country> countries;
}
