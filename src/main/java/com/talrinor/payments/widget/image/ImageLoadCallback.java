/*
 * Receives the result of an image load started by WYPImageView.setImageUrl. It shows the result
 * only while the view's tag still equals the requested URL, so a load that finishes after the view
 * was given another URL is dropped. A null result shows the default bitmap instead, and failure
 * and finish are ignored.
 */
package com.talrinor.payments.widget.image;

import android.graphics.Bitmap;

import com.talrinor.payments.base.ResultCallback;

final class ImageLoadCallback extends ResultCallback {

	final WYPImageView view;

	private final BitmapProvider provider;
	private final Bitmap fallbackBitmap;
	private final String url;
	ImageLoadCallback(WYPImageView view, String url, BitmapProvider provider, Bitmap bitmap) {
		this.view = view;
		this.url = url;
		this.provider = provider;
		this.fallbackBitmap = bitmap;
	}

	@Override
	protected final void handleFinish() {

	}

	@Override
	protected final void handleFailure(int ret, String msg) {

	}

	@Override
	protected final void handleSuccess(Object result) {
		Bitmap bitmap = (Bitmap) result;
		if (view.getTag() != null && view.getTag().equals(url)) {
			if (bitmap != null)
				view.showBitmap(bitmap, provider);
			if (bitmap != null) {
				view.showBitmap(bitmap, provider);
				// The URL is recorded only on success, so a later call with the same URL skips
				// reloading, while a failed or empty load is tried again.
				view.imageUrl = url;
			} else {
				view.showBitmap(fallbackBitmap, provider);
			}
		}
	}
}
