/*
 * Reuses MainActivity unchanged under a second activity class.
 */
package com.valtavo.hopper;

public class SimpleActivity extends MainActivity {
}
