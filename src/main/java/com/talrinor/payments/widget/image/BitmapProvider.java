/*
 * Supplies the bitmap that WYPImageView shows in place of any loaded or default bitmap.
 */
package com.talrinor.payments.widget.image;

import android.graphics.Bitmap;

public interface BitmapProvider {

	public Bitmap getBitmap();
	
}
