/*
 * Holds names, keys, file suffixes and an intent action string used across the app. Each one is
 * assembled from a char array into a String when the class is first loaded. AppConstants
 * re-exports several of them, so a change here also changes those values.
 */
package com.torravo.collageframer;

public class StickerConstants {

	/**
	 * Re-exported as AppConstants.packageSuffix.
	 */
	public static final String dataFolderSuffix = new String(new char[] { '.',
			'c', 'o', 'l', 'l', 'a', 'g', 'e', 'f', 'r', 'a', 'm', 'e', 'r' });

	/**
	 * Re-exported as AppConstants.stickersFolder.
	 */
	public static final String stickersFolderName = new String(new char[] { 's',
			't', 'i', 'c', 'k', 'e', 'r', 's' });

	/**
	 * Re-exported as AppConstants.stickersZip.
	 */
	public static final String stickersZipName = new String(
			new char[] { 's', 't', 'i', 'c', 'k', 'e', 'r', 's', '.', 'z', 'i',
					'p' });

	/**
	 * Re-exported as AppConstants.appName.
	 */
	public static final String appName = new String(new char[] { 'C', 'o', 'l',
			'l', 'a', 'g', 'e', 'F', 'r', 'a', 'm', 'e', 'r' });

	/**
	 * Re-exported as AppConstants.appKey, which My.onCreate extends with "@" and the channel when
	 * a channel is present.
	 */
	public static final String appKey = new String(
			new char[] { 'Y', 'O', 'U', 'R', '_', 'A', 'P', 'P', '_', 'K', 'E',
					'Y' });

	/**
	 * Re-exported as AppConstants.stickersLoadedAction. Because it is an intent action, senders
	 * and receivers must use exactly the same string.
	 */
	public static final String stickersLoadedAction = new String(new char[] {
			'c', 'o', 'm', '.', 'm', 'i', 'n', 'i', 'p', 'i', 'g', '.', 'c',
			'o', 'l', 'l', 'a', 'g', 'e', 'f', 'r', 'a', 'm', 'e', 'r', '.',
			'S', 'T', 'I', 'C', 'K', 'E', 'R', 'S', '_', 'L', 'O', 'A', 'D',
			'E', 'D', '_', 'A', 'C', 'T', 'I', 'O', 'N' });

	/**
	 * The constants from here down are not re-exported through AppConstants and are read directly
	 * from this class.
	 */
	public static final String systemConfigKey = new String(new char[] { 'S',
			'Y', 'S', 'T', 'E', 'M', '_', 'C', 'O', 'N', 'F', 'I', 'G' });

	public static final String databaseName = new String(new char[] { 'f', 'a',
			'.', 'd', 'b' });

	public static final String recentStickerKey = new String(new char[] { 'R',
			'E', 'C', 'E', 'N', 'T', '_', 'S', 'T', 'I', 'C', 'K', 'E', 'R' });

	public static final String helpStatusKey = new String(new char[] { 'h',
			'e', 'l', 'p', '_', 's', 't', 'a', 't', 'u', 's' });
	
	public static final String helpStatus2Key = new String(new char[] { 'h',
			'e', 'l', 'p', '_', 's', 't', 'a', 't', 'u', 's', '2' });
	
	public static final String helpStatus1Key = new String(new char[] { 'h',
			'e', 'l', 'p', '_', 's', 't', 'a', 't', 'u', 's', '1' });

	public static final String createTimeKey = new String(new char[] { 'c',
			'r', 'e', 'a', 't', 'e', 'T', 'i', 'm', 'e' });

	public static final String loadedKey = new String(new char[] { 'l', 'o',
			'a', 'd', 'e', 'd' });
	
	public static final String pathKey = new String(new char[] { 'p',
			'a', 't', 'h' });
	
	public static final String lastUpdateTimeKey = new String(new char[] { 'l',
			'a', 's', 't', 'U', 'p', 'd', 'a', 't', 'e', 'T', 'i',
			'm', 'e' });
	
	public static final String downloadingSuffix = new String(new char[] { '.',
			'd', 'o', 'w', 'n', 'l', 'o', 'a', 'd', 'i', 'n', 'g' });
	
}
