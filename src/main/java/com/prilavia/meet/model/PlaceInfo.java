/*
 * Carries a place: its title, address, city and province, a longitude and latitude held as
 * strings, and the ids id, uid, poiid and user_id.
 */
package com.prilavia.meet.model;

import java.io.Serializable;

public class PlaceInfo extends Result implements Serializable {

    private static final long serialVersionUID = -918233712039499991L;
    public int id;
    public String title;
    public String address;
    public String lon;
    public String lat;
    public String uid;
    public String city;
    public String province;
    public String poiid;
    public long user_id;


}
