/*
 * Declares an empty configuration class with no fields or methods.
 */
package com.prilavia.meet.im;

public class IMConfig {
}
