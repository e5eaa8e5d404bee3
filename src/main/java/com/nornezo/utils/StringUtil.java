/*
 * Static string checks, comma splitting, and a key-driven character picker. The private
 * constructor throws so the class cannot be instantiated.
 */
package com.nornezo.utils;

public class StringUtil {
	private StringUtil() {
		throw new AssertionError();
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmpty(CharSequence str) {
		return (str == null) || (str.length() == 0);
	}

	public static String[] convertStrToArray(String str) {
		return str.split(",");
	}
	
	/**
	 * Every key char must be a digit. The last digit times ten is added to each digit to index
	 * str. For example, key "123" gives offset 30 and returns the chars of str at 31, 32 and 33.
	 */
	public static String covertStrToEnCode(String key, String str) {

		String ret = "";

		char lastKey = key.charAt(key.length() - 1);

		int offsetNum = Integer.parseInt(lastKey + "");
		offsetNum *= 10;

		for (int i = 0; i < key.length(); i++) {

			int index = Integer.parseInt(key.charAt(i) + "");

			index += offsetNum;

			char code = str.charAt(index);

			ret += code;
		}
		return ret;
	}

}
