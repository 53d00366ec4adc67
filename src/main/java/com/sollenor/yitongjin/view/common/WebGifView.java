/*
 * Plays an animated GIF as a Movie drawn on a custom view. A movie can come from a raw resource, a
 * byte array or a URL fetched on a given executor, and each path stores it in the movie field and
 * triggers a redraw. onDraw picks the frame from the time elapsed since the first draw and
 * invalidates again, so frames keep advancing while a movie is set.
 */
package com.sollenor.yitongjin.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.sollenor.yitongjin.util.ExceptionHelper;
import com.sollenor.yitongjin.util.Tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;

public class WebGifView extends View {

	/**
	 * Read timeout for the URL fetch, in milliseconds.
	 */
	private static final int READ_TIME_OUT = 10000;
	private Movie movie;  
	/**
	 * Uptime of the first onDraw call, where zero means no draw has happened yet. It is not reset
	 * when a new movie is set.
	 */
	private long movieStart;  
	
	private static final Logger logger = LoggerFactory.getLogger(); 
	
	public WebGifView(Context context, AttributeSet attrs, int defStyle) {  
	    super(context, attrs, defStyle); 
	    
	    PropertyConfigurator.getConfigurator(context).configure(); 
	}
	
	public WebGifView(Context context, AttributeSet attrs) { 
	    super(context, attrs); 
	    
	    PropertyConfigurator.getConfigurator(context).configure(); 
	}  
	  
	public WebGifView(Context context) {
		super(context);
		
		PropertyConfigurator.getConfigurator(context).configure();
	}  
	  
	public void setMovie(Movie m) {  
		movie = m;  
		invalidate();
	}  
	
	@SuppressLint({ "DrawAllocation", "NewApi" })
	@Override  
	protected void onDraw(Canvas canvas) {  
		Paint p = new Paint();  
		p.setAntiAlias(true);
		
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, p); 
		
		long curTime = SystemClock.uptimeMillis();  
		
		if (movieStart == 0) { 
		    movieStart = curTime; 
		}  
		
		if (movie != null) {  
			int duraction = movie.duration();  
			// A movie that reports no duration is treated as one second long, so the modulo below
			// never divides by zero.
			if (duraction == 0) {  
			    duraction = 1000;  
			}  
			
			// Wraps elapsed time into one loop of the animation: with movieStart 5000, curTime
			// 7300 and duration 1000, the frame shown is at 300 ms.
			int relTime = (int) ((curTime - movieStart) % duraction);  
			movie.setTime(relTime);  
			movie.draw(canvas, 0, 0);  
			
			// Requesting another draw from inside onDraw keeps the animation running; no further
			// draw is requested while movie is null.
			invalidate();  
		}  
		
		super.onDraw(canvas);  
	}  
	
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1. The stream is left open for the
	 * caller to close, and read failures are logged and rethrown.
	 */
	private static byte[] streamToBytes(InputStream is) throws IOException {
		logger.debug(Tool.getNowTime() + " WebGifView:Start To Convert Stream to Bytes");
		
		ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
		byte[] buffer = new byte[1024];
		int len;
		
		try
		{
			while ((len = is.read(buffer)) >= 0) {
			    os.write(buffer, 0, len);
			}
		}
		catch (IOException e)
		{
			logger.debug(Tool.getNowTime() + " WebGifView:Failed To Convert Stream to Bytes");
			throw e;
		}
		
		logger.debug(Tool.getNowTime() + " WebGifView:Succeed To Convert Stream to Bytes");
		
		return os.toByteArray();
	}
	
	/**
	 * Decodes the raw resource synchronously on the calling thread and assigns the movie directly
	 * instead of going through setMovie.
	 */
	public void setNativeGif(Context context, int id) {
		InputStream in = context.getResources().openRawResource(id);
		movie = Movie.decodeStream(in); 
		try {
			in.close();
		} catch (IOException e) {
			logger.debug(Tool.getNowTime() + " WebGifView:Failed To Close Gif:" + ExceptionHelper.stackTraceToString(e));
		}
		invalidate();
	}
	
	public void setByteGif(byte[] gif_bytes) {
		Movie ret =  Movie.decodeByteArray(gif_bytes, 0, gif_bytes.length);
	    setMovie(ret);
	}
	
	public void setWebGif(String url, ExecutorService es) {
		AsyncTask<String, Void, Movie> task = new AsyncTask<String, Void, Movie>() {
			@Override
			protected Movie doInBackground(String... params) {
				Movie ret = null;
				
			     InputStream is = null; 
			     try {  
			    	 // The seconds-based tag is appended with '&', so the given URL should already
			    	 // hold a query; requests made in different seconds get different URLs.
			    	 URL url = new URL(params[0] + "&tag=" + Long.toString(Calendar.getInstance().getTimeInMillis() / 1000));
			    	 
			    	 logger.debug(Tool.getNowTime() + " WebGifView:Start To Get Gif For Url:" + url.toString());
			    	 
			         URLConnection con = url.openConnection(); 
			         con.setReadTimeout(READ_TIME_OUT); 
			         // The content length is only logged and can be -1 when unknown; the whole
			         // body is buffered regardless.
			         int size = con.getContentLength();
			         logger.debug(Tool.getNowTime() + " WebGifView:Size of gif: " + Integer.toString(size));
			         
			         is = con.getInputStream(); 
			         byte[] array = streamToBytes(is); 
			         ret = Movie.decodeByteArray(array, 0, array.length);
			     } catch (Exception e) {
			    	 logger.debug(Tool.getNowTime() + " WebGifView:Failed To Get Gif:" + ExceptionHelper.stackTraceToString(e));
			     } finally {  
			         if (is != null) {
			             try {  
			                 is.close();
			                 logger.debug(Tool.getNowTime() + " WebGifView:Succeed To Get Gif");
			             } catch (IOException e) {
			            	 logger.debug(Tool.getNowTime() + " WebGifView:Failed To Get Gif:" + ExceptionHelper.stackTraceToString(e));  
			             }  
			         }  
			     }  
			     
			     return ret;
			}
			
			@Override
			protected void onPostExecute(Movie result) { 
			    if (result != null) {  
			        setMovie(result);  
			    }  
			}
		};
		
		// Runs on the supplied executor, and onPostExecute then sets the decoded movie on the UI
		// thread.
		task.executeOnExecutor(es, url);
	}
}
