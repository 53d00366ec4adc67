/*
 * Shows a bitmap read from a local file once a remote resource reports it is ready. Setting a
 * resource registers the view as that resource's ready listener. onReady posts a message to a
 * handler bound to the thread that built the view, and that handler then opens the file at the
 * resource path, decodes it and sets it as the image.
 */
package com.sollenor.yitongjin.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.resource.OnResourceReadyListener;
import com.sollenor.yitongjin.resource.RemoteResource;
import com.sollenor.yitongjin.util.ExceptionHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RemoteImageView extends ImageView 
	implements OnResourceReadyListener {
	
	/**
	 * Message code the handler matches to reload the image; it only needs to be distinct among
	 * messages sent to this handler.
	 */
	private final static int SIGNAL_READY = 1001;
	
	@Override
	public void onReady(RemoteResource resource) {
		// Posting instead of loading here means the file read and setImageBitmap run on the
		// handler's thread, whichever thread delivers onReady.
		Message msg = handler.obtainMessage(SIGNAL_READY);
		handler.sendMessage(msg);
	}
	
	private RemoteResource resource;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case SIGNAL_READY:
				// Looping the message queue and pick up the message which is generated 
				// when the resource becomes ready.
				setImageRemoteResource();
				break;
			}
			super.handleMessage(msg);
		}
	};

	public RemoteImageView(Context context) {
		super(context);
	}
	
	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The resource must not be null, and the image stays unchanged until that resource calls
	 * onReady.
	 */
	public void setImageRemoteResource(RemoteResource resource)
	{
		this.resource = resource;
		this.resource.setOnResourceReadyListener(this);
	}
	
	public RemoteResource getImageRemoteResource()
	{
		return this.resource;
	}
	
	protected void setImageRemoteResource()
	{
		Log.d(G.tag("Wren"), "Resource " + resource.getPath() + " has ready.");
		
		FileInputStream fis = null;
		
		try
		{
			fis = new FileInputStream(resource.getPath());
			
			Bitmap bm = BitmapFactory.decodeStream(fis);
			this.setImageBitmap(bm);
			this.setScaleType(getScaleType());
		}
		catch (FileNotFoundException ex)
		{
			Log.w(G.tag("Wren"), ExceptionHelper.stackTraceToString(ex));
		}
		finally 
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException ex) 
				{
					Log.w(G.tag("Wren"), ExceptionHelper.stackTraceToString(ex));
				}
			}
		}
	}
}
