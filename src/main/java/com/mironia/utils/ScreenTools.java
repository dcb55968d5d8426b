package com.mironia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Saves what a view shows as a picture, so the player keeps a made-up account and password. */
public class ScreenTools {
	private static ScreenTools instance;

	public static ScreenTools getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenTools();
		}
		return instance;
	}

	/** Once the view is laid out, writes it to Pictures/zalleren_account_<time>.png. */
	public void saveOneKeyLoginScreenshot(Activity activity, final View view) {
		view.post(new Runnable() {
			@Override
			public void run() {
				if (view.getWidth() == 0 || view.getHeight() == 0) {
					return;
				}
				Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bitmap));
				File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				dir.mkdirs();
				File file = new File(dir, "zalleren_account_" + System.currentTimeMillis() + ".png");
				try (FileOutputStream out = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					HY_Log.d("screenshot saved:" + file);
				} catch (Exception e) {
					HY_Log.e("screenshot:" + e);
				}
			}
		});
	}
}
