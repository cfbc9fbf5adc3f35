/*
 * Orders strings by comparing lowercased copies, so "Apple" and "apple" compare as equal; a null
 * argument throws NullPointerException.
 */
package com.syrenor.android.utils;

import java.util.Comparator;

public class CaseInsensitiveComparator implements Comparator<String> {

	@Override
	public int compare(String str1, String str2) {
		return str1.toLowerCase().compareTo(str2.toLowerCase());
	}

}
