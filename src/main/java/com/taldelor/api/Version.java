/*
 * Holds a single constant naming this API build as text.
 */
package com.taldelor.api;

public class Version {

    public static final String VERSION = "TaldelorAPI-v2.0-201412262300";
}
