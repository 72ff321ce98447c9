package com.prilavia.meet.model.net;

import java.util.List;

/**
 * A page of items as one result of the newer API.
 */
public class ResList<T> extends Result {
    public List<T> items;
}
