/*
 * ImageView that shows an image fetched by URL through the pay client's loadImage. An optional
 * default bitmap is shown while the load runs, and an optional BitmapProvider replaces whatever
 * would be shown. Every setImageUrl overload funnels into the (url, bitmap, provider) form, which
 * tags the view with the URL. ImageLoadCallback compares that tag when the load completes and sets
 * imageUrl once a load succeeds, which lets a repeat call with the same URL do nothing.
 */
package com.talrinor.payments.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talrinor.payments.pay.PayClientHolder;
import com.talrinor.payments.pay.PaymentCallback;

public class WYPImageView extends ImageView {

	/**
	 * Created in every constructor; its client performs the loads.
	 */
	private PayClientHolder imageLoader = null;
	/**
	 * URL of the last successfully shown image. It is package-private so ImageLoadCallback can set
	 * it, and it is cleared whenever an empty URL is set.
	 */
	String imageUrl = null;
		
	public WYPImageView(Context context) {
		super(context);
		initLoader();
	}

	public WYPImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLoader();
	}

	public WYPImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLoader();
	}

	private void initLoader(){
		this.imageLoader = new PayClientHolder();
	}

	/**
	 * Null bitmaps are ignored, leaving the current image. With a provider, the provider's bitmap
	 * is shown and the passed one only acts as a non-null gate.
	 */
	final void showBitmap(Bitmap bitmap, BitmapProvider provider){
		if(bitmap == null){
			return;
		}
		
		if(provider != null){
			setImageBitmap(provider.getBitmap());
		}
		else{
			setImageBitmap(bitmap);
		}
	}
	
	/**
	 * 设置图片的URL
	 */
	public void setImageUrl(String url){
		setImageUrl(url,null,null);
	}
	
	
	/**
	 * 设置图片 URL，及缺省的图片id
	 * 
	 */
	public void setImageUrl(String url, int resId){
		setImageUrl(url,resId,null);
	}

	/**
	 * 设置图片 URL，缺省的图片id，及用于在WYPImageView中显示的图片。
	 */
	public void setImageUrl(String url, int resId, BitmapProvider provider){
		// A null decode result is handled the same as having no default bitmap.
		Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
		setImageUrl(url, bitmap, provider);
	}
	
	/**
	 * 设置图片 URL，缺省的图片，
	 * 
	 */
	public void setImageUrl(String url, Bitmap bitmap){
		setImageUrl(url,bitmap,null);
	}
	
	/**
	 * 设置图片 URL，缺省的图片，及用于在WYPImageView中显示的图片。
	 */
	public void setImageUrl(String url, Bitmap bitmap, BitmapProvider provider){
		
		// The tag is set before any early return, so a load still pending for an earlier URL no
		// longer matches and is ignored when it completes.
		setTag(url);
		
		// No URL now and none shown before: only a default bitmap, if any, is displayed; otherwise
		// the current image is left as it is.
		if(TextUtils.isEmpty(imageUrl)&&TextUtils.isEmpty(url)){
			if(bitmap!=null){
				showBitmap(bitmap,provider);
			}
			imageUrl=null;
			return;
		}else if(TextUtils.isEmpty(url)){
			if(bitmap!=null){
				showBitmap(bitmap,provider);
			}else{
				setImageBitmap(null);
			}
			imageUrl=null;
			return;
		}else if(TextUtils.isEmpty(imageUrl)||(!imageUrl.equals(url))){
			if(bitmap!=null){
				showBitmap(bitmap,provider);
			}else{
				setImageBitmap(null);
			}
			imageLoader.client.loadImage(url, new PaymentCallback(new ImageLoadCallback(this,url,provider, bitmap)));
			return;
		}
	}

}
