/*
 * Maps a URL to a fixed local file and hands it to a listener, downloading it first when the file
 * is missing. The listener runs at once on the caller's thread if the file exists. Otherwise it
 * runs on one of two shared pool threads, and only after a successful download. Downloads go to a
 * temp file that is renamed into place, so the final path appears only once copying has finished.
 */
package com.sollenor.yitongjin.resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Environment;
import android.util.Log;

import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.util.ExceptionHelper;

/**
 * 服务器上的图片等资源: 第一次用时下载到本地 (外部存储的yitongjin目录), 之后直接用本地文件.
 * 下载在后台线程进行, 完成后通知监听者 (在后台线程里).
 */
public class RemoteResource implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final ExecutorService downloader = Executors.newFixedThreadPool(2);

	private final String url;

	/**
	 * Not serialized, so a deserialized instance has no listener until one is set again.
	 */
	private transient OnResourceReadyListener listener;

	public RemoteResource(String url) {
		this.url = url;
	}

	public String getPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "yitongjin");
		// Uses a name-based UUID of the URL bytes, so the same URL always maps to the same file
		// name.
		return new File(dir, UUID.nameUUIDFromBytes(url.getBytes()).toString()).getPath();
	}

	public void setOnResourceReadyListener(OnResourceReadyListener listener) {
		this.listener = listener;
		if (new File(getPath()).exists()) {
			listener.onReady(this);
			return;
		}
		downloader.execute(new Runnable() {
			@Override
			public void run() {
				// After a failed download the listener is never called.
				if (download()) {
					notifyReady();
				}
			}
		});
	}

	private void notifyReady() {
		OnResourceReadyListener l = listener;
		if (l != null) {
			l.onReady(this);
		}
	}

	private boolean download() {
		File file = new File(getPath());
		if (file.exists()) {
			return true;
		}
		File tmp = null;
		try {
			file.getParentFile().mkdirs();
			// The temp file shares the target's folder, so renameTo moves it within one file
			// system.
			tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			InputStream in = connection.getInputStream();
			try {
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			// Also true when another download already created the target and this rename failed.
			return tmp.renameTo(file) || file.exists();
		} catch (Exception e) {
			Log.w(G.tag("Wren"), "Failed to download " + url + ": " + ExceptionHelper.stackTraceToString(e));
			if (tmp != null) {
				tmp.delete();
			}
			return false;
		}
	}
}
