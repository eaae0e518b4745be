/*
 * Re-exports sticker names and keys from StickerConstants under app-level field names, and
 * provides one shared thread pool for background work.
 */
package com.torravo.collageframer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppConstants {

	/**
	 * A cached pool starts threads on demand and reuses idle ones, and the field is static and not
	 * final, so it can be reassigned.
	 */
	public static ExecutorService executor = Executors.newCachedThreadPool();

	public static final String packageSuffix = StickerConstants.dataFolderSuffix;

	public static final String stickersFolder = StickerConstants.stickersFolderName;

	public static final String stickersZip = StickerConstants.stickersZipName;

	public static final String appName = StickerConstants.appName;
	
	public static final String appKey = StickerConstants.appKey;
	
	public static final String stickersLoadedAction = StickerConstants.stickersLoadedAction;

}
