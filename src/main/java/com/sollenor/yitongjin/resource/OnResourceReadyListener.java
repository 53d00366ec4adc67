/*
 * Called by RemoteResource once its local file exists, possibly on a worker thread.
 */
package com.sollenor.yitongjin.resource;

public interface OnResourceReadyListener {

	void onReady(RemoteResource resource);
}
