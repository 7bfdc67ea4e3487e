/*
 * Holds one package-visible static counter, starting at zero, shared process-wide.
 */
package com.ixrovik.zatsugaku;

public class AppCounter {
	static int count = 0;
	
}
