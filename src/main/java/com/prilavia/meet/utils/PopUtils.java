/*
 * Declares a class with no fields or methods.
 */
package com.prilavia.meet.utils;

public class PopUtils
{
}
