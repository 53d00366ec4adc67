/*
 * Loads bitmaps into an ImageView, either from a local stream scaled to a fixed size or from a URL
 * decoded in an AsyncTask. Network loads decode on a background thread and set the image in
 * onPostExecute only when decoding produced a bitmap, so failures leave the current image in
 * place.
 */
package com.sollenor.yitongjin.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.util.ExceptionHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;

public class WebImageView extends ImageView {
	
	/**
	 * Timeouts in milliseconds; the connect timeout is applied only by the single-argument
	 * setImageUrl.
	 */
	private static final int CONNECT_TIME_OUT = 1000;
	private static final int READ_TIME_OUT = 10000;
	
	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WebImageView(Context context) {
		super(context);
	}
	
	/**
	 * Does nothing if the stream does not decode, and the stream is not closed here, so the caller
	 * still owns it.
	 */
	public void setNativeImage(InputStream in) {
		Bitmap img = BitmapFactory.decodeStream(in);
		if (img != null) {
			int height = img.getHeight();
			int width = img.getWidth();
			// Both axes are scaled independently to 174 by 54 pixels, ignoring aspect ratio: a 348
			// by 108 source scales by 0.5 on each axis, while a 200 by 100 source scales by 0.87
			// and 0.54.
			int newWidth = 174;
			int newHeight = 54;
			
			float scaleWidth = ((float) newWidth) / (float) width;
			float scaleHeight = ((float) newHeight) / (float) height;
			
			 Matrix matrix = new Matrix();
			 matrix.postScale(scaleWidth, scaleHeight);  
			 img = Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
			 
			 setImageBitmap(img);
		}
	}
	
	public void setImageUrl(String url) {
		AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
			
			@Override 
			protected Bitmap doInBackground(String... params) { 
			    Bitmap bm = null; 
			    try {
			        URL url = new URL(params[0]);  
			        URLConnection con = url.openConnection(); 
			        con.setConnectTimeout(CONNECT_TIME_OUT); 
			        con.setReadTimeout(READ_TIME_OUT); 
			        InputStream is = con.getInputStream();
			        bm = BitmapFactory.decodeStream(is);
			        is.close();
			    } catch (Exception e) { 
			    	Log.w(G.tag("Wren"), ExceptionHelper.stackTraceToString(e));
			    }  
			    
			    return bm; 
			}  
			
			@Override 
			protected void onPostExecute(Bitmap result) { 
			    if (result != null) {  
			        setImageBitmap(result); 
			    }  
			}  
		};
		
		// execute uses AsyncTask's default executor, unlike the overload below that takes one.
		task.execute(url);
	}
	
	public void setImageUrl(String url, ExecutorService es) {
		AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
			
			@Override 
			protected Bitmap doInBackground(String... params) { 
			     Bitmap bm = null; 
			     InputStream is = null; 
			     try { 
			         URL url = new URL(params[0]); 
			         URLConnection con = url.openConnection(); 
			         con.setReadTimeout(READ_TIME_OUT); 
			         is = con.getInputStream(); 
			         bm = BitmapFactory.decodeStream(is); 
			     } catch (Exception e) { 
			    	 Log.w(G.tag("Wren"), ExceptionHelper.stackTraceToString(e));
			     } finally { 
			         if (is != null) {
			             try { 
			                 is.close(); 
			             } catch (IOException e) { 
			            	 Log.w(G.tag("Wren"), ExceptionHelper.stackTraceToString(e));
			             } 
			         } 
			     }
			     return bm;
			}  
			
			@Override 
			protected void onPostExecute(Bitmap result) { 
			    if (result != null) { 
			        setImageBitmap(result);  
			    }
			}
			
		};
		
		// Runs on the caller's executor, so the caller controls how many downloads run at once.
		task.executeOnExecutor(es, url);
	}
}
