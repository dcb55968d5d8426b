/*
 * Stand-in for Unity's expansion-file (OBB) downloader service, which downloads from Google Play
 * behind a licence check and can't be had here. It only keeps the licence key it is given.
 */
package com.unity3d.plugin.downloader;

public class UnityDownloaderService {
	static String publicKey;

	public static void setPublicKey(String key) {
		publicKey = key;
	}
}
