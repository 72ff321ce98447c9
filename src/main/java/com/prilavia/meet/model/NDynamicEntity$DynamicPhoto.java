/*
 * Holds one photo of a dynamic entry: its id, thumbnail and full URLs and a lauded value, tied at
 * construction to its owner.
 */
package com.prilavia.meet.model;

public class NDynamicEntity$DynamicPhoto extends Result {
    final NDynamicEntity owner;
    public String id;
    public String thumbUrl;
    public String url;
    public int lauded;

    public NDynamicEntity$DynamicPhoto(NDynamicEntity entity) {
        owner = entity;
    }
}
