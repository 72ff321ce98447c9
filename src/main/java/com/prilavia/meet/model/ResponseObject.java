/*
 * List reply plus a single Other object with extra values.
 */
package com.prilavia.meet.model;

public class ResponseObject<T extends Result> extends Response<T> {
    public Other other;
}
