/*
 * List reply that also carries a list of Other or its subtypes.
 */
package com.prilavia.meet.model;

import java.util.ArrayList;

public class ResponseArray<T extends Result> extends Response<T> {
    public ArrayList<? extends Other> other;
}
