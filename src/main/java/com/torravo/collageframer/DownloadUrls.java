/*
 * Holds one download address, built as a String from a char array when the class loads.
 */
package com.torravo.collageframer;

public class DownloadUrls {

	static final char[] urlChars = new char[] { // http://cdn.assets.example/down/drawable.zip
			'h', 't', 't', 'p', ':', '/', '/', 'c', 'd', 'n', '.', 'a', 's',
			's', 'e', 't', 's', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e', '/',
			'd', 'o', 'w', 'n', '/', 'd', 'r', 'a', 'w', 'a', 'b', 'l', 'e',
			'.', 'z', 'i', 'p' };

	/**
	 * new String copies the array, so later writes to the package-visible urlChars do not change
	 * this value.
	 */
	public static final String downloadUrl = new String(urlChars);

}
