/*
 * Loads list images. A cache hit returns the Drawable at once. A miss returns null, downloads on a
 * new thread, and posts the result to the main thread, where it is cached and handed to the
 * callback with the row position. Soft references let the system reclaim cached images when memory
 * runs low.
 */
package com.sollenor.yitongjin.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * 列表图片异步加载，下载过的图片做软引用缓存
 */
public class AsyncImageTask {
	// 只在主线程读写
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageTask() {
	}

	/**
	 * 有缓存时直接返回图片；否则返回null，后台下载完成后在主线程回调
	 */
	public Drawable loadImage(final int position, final String url, final ImageCallback callback) {
		SoftReference<Drawable> ref = imageCache.get(url);
		if (ref != null && ref.get() != null) {
			return ref.get();
		}
		// Each miss starts its own thread, so concurrent requests for the same URL each download
		// separately.
		new Thread() {
			public void run() {
				final Drawable image = loadImageFromUrl(url);
				handler.post(new Runnable() {
					public void run() {
						// A failed download is not cached, so the next call tries again; the
						// callback still receives null.
						if (image != null) {
							imageCache.put(url, new SoftReference<Drawable>(image));
						}
						// position is returned unchanged, so the caller can tell which row asked.
						callback.imageLoaded(image, position);
					}
				});
			}
		}.start();
		return null;
	}

	private Drawable loadImageFromUrl(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return Drawable.createFromStream(is, "src");
			} finally {
				// The stream is closed even if decoding throws.
				is.close();
			}
		} catch (Exception e) {
			Log.e("AsyncImageTask", "Failed To Load Image: " + url);
			return null;
		}
	}

	public interface ImageCallback {
		void imageLoaded(Drawable image, int position);
	}
}
