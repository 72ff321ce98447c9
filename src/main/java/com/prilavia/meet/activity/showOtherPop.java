/*
 * Declares an empty package-private interface with no methods or constants.
 */
package com.prilavia.meet.activity;

interface showOtherPop {}
