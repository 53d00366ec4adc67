/*
 * Product intro list adapter that adds no behaviour and passes every constructor argument straight
 * to SafeBZAdapter.
 */
package com.sollenor.yitongjin.view.help;

import android.content.Context;

import java.util.List;

/**
 * 列表只显示标题, 同 SafeBZAdapter
 */
public class ProductIntroAdapter extends SafeBZAdapter {

	public ProductIntroAdapter(Context context, int textViewResourceId, List objects, int titleLen) {
		super(context, textViewResourceId, objects, titleLen);
	}
}
