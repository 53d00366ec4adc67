/*
 * Supplies list rows for SafeBZ items from the list it is given. It inflates its own row layout
 * and reuses recycled rows through a ViewHolder. Titles are shortened to titleLen characters, and
 * the text size is chosen from that same length.
 */
package com.sollenor.yitongjin.view.help;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.SafeBZ;

import java.util.List;

public class SafeBZAdapter extends ArrayAdapter{

	private LayoutInflater layoutInflater = null;
	private List<SafeBZ> safes;
	/**
	 * The default of 13 is always replaced by the value passed to the constructor.
	 */
	private int titleLen = 13;

	private static class ViewHolder {
        private TextView title; 
	}
	
	public SafeBZAdapter(Context context, int textViewResourceId, List objects, int titleLen) {
		super(context, textViewResourceId, objects);
		layoutInflater = LayoutInflater.from(context);
		this.safes = objects;
		this.titleLen = titleLen;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			// getView inflates notice_list_item rather than the resource id given to the super
			// constructor.
			convertView = layoutInflater.inflate(R.layout.notice_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.txt_title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
        }
		String title_str = safes.get(position).getTitle();
		// For example, with titleLen 16 a 20-character title shows its first 16 characters
		// followed by "...", while a 16-character title is shown whole.
		title_str = title_str.length() > titleLen ? title_str.substring(0, titleLen) + "..." : title_str;
		// A titleLen of 16 gives 18sp. A titleLen of 14 or less gives 16sp.
		float titleSize = (titleLen) > 14 ? 18 : 16;
		holder.title.setText(title_str);
		holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
		
		return convertView;
	}
	
	@Override
	public Object getItem(int position) {
		return safes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// The count comes from the shared safes list, so rows added to it appear once the list is
		// redrawn.
		return safes.size();
	}

}
