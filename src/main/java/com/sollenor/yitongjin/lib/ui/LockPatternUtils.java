/*
 * Stores a gesture pattern as a SHA-1 digest in a file in the app's private files directory, and
 * reports whether one exists or removes it. Each cell from LockPatternView becomes one byte before
 * hashing, so the file holds only the digest.
 */
package com.sollenor.yitongjin.lib.ui;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 手势密码工具: 把图案的 SHA-1 存在应用私有文件 gesture.key 中 (参照 AOSP 的 LockPatternUtils)
 */
public class LockPatternUtils {

	private static final String TAG = "LockPatternUtils";
	private static final String LOCK_PATTERN_FILE = "gesture.key";

	private final File mLockFile;

	public LockPatternUtils(Context context) {
		mLockFile = new File(context.getFilesDir(), LOCK_PATTERN_FILE);
	}

	/** 是否已经设置过手势密码 */
	public boolean savedPatternExists() {
		// A missing file and an empty file both have length 0, so neither counts as a saved
		// pattern.
		return mLockFile.length() > 0;
	}

	/** 清除手势密码 */
	public void clearLock() {
		mLockFile.delete();
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		byte[] hash = patternToHash(pattern);
		try {
			// Overwrites any earlier pattern; an I/O failure is only logged.
			FileOutputStream out = new FileOutputStream(mLockFile);
			out.write(hash);
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "Unable to save lock pattern to " + mLockFile, e);
		}
	}

	// 每个点记为 row*3+column 一个字节, 再取 SHA-1
	private static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
		byte[] bytes = new byte[pattern.size()];
		for (int i = 0; i < bytes.length; i++) {
			LockPatternView.Cell cell = pattern.get(i);
			// Values run from 0 to 8; for example, cells (0,0), (1,1) and (2,2) give the bytes 0,
			// 4 and 8.
			bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		try {
			return MessageDigest.getInstance("SHA-1").digest(bytes);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
