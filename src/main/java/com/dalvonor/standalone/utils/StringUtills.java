/*
 * Reports null or zero-length strings as empty; whitespace-only strings are not.
 */
package com.dalvonor.standalone.utils;

public class StringUtills {


	public static boolean isEmpty(String str) {
		if (str == null || str.equals("")) {
			return true;
		}
		return false;
		
	}
	
}
