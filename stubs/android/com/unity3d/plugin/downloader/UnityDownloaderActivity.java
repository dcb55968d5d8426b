/*
 * Stand-in for Unity's expansion-file (OBB) downloader screen. The download stands behind Google
 * Play's licence check, which can't be had here: the check always refuses, so nothing is
 * downloaded; the screen says so and closes.
 */
package com.unity3d.plugin.downloader;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class UnityDownloaderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("UnityDownloader", "licence check refused (key " + UnityDownloaderService.publicKey + "): no download");
		Toast.makeText(this, "Licence check refused: the expansion files can't be downloaded", Toast.LENGTH_LONG).show();
		finish();
	}
}
