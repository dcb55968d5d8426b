package com.mironia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Shows a picture from the web in an ImageView, loaded off the main thread. */
public class HY_BitmapUtils {

	/** defaultResId, when not 0, shows until the picture is there or when it can't be had. */
	public void display(final ImageView view, final String url, int defaultResId) {
		if (defaultResId != 0) {
			view.setImageResource(defaultResId);
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					if (bitmap != null) {
						main.post(new Runnable() {
							@Override
							public void run() {
								view.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					HY_Log.e("display " + url + ":" + e);
				}
			}
		}).start();
	}
}
