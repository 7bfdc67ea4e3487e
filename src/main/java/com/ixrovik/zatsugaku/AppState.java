/*
 * Holds one public static Boolean flag, false by default, shared process-wide.
 */
package com.ixrovik.zatsugaku;

public class AppState {
	public static Boolean enabled = false;

}
