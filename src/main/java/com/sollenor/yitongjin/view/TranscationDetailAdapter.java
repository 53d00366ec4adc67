/*
 * List adapter for investment records that keeps a reference to the caller's list and serves the
 * count and items from it. getView reuses recycled rows through a ViewHolder tagged on each row.
 * It fills each row with two money amounts, formatted to two decimals and prefixed with a fixed
 * symbol, the two space-separated halves of the record's date, and its type.
 */
package com.sollenor.yitongjin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.TranscationDetail;

import java.util.List;

public class TranscationDetailAdapter extends ArrayAdapter {
	private LayoutInflater layoutInflater = null;
	private List<TranscationDetail> transcation_details;
	private float textSize;
	
	/**
	 * Caches a row's TextViews so findViewById runs only when the row is first inflated.
	 */
	private static class ViewHolder {
		private TextView wholeMoney;
		private TextView operateMoney;
		private TextView date1;
		private TextView date2;
		private TextView type;
	}
	
	public TranscationDetailAdapter(Context context, int textViewResourceId,
			List objects, float textSize) {
		super(context, textViewResourceId, objects);
		layoutInflater = LayoutInflater.from(context);
		transcation_details = objects;
		this.textSize = textSize; 
	}

	@Override
	public int getCount() {
		// Counts the list passed to the constructor, so later changes the caller makes to that
		// same list show up here.
		return transcation_details.size();
	}

	@Override
	public Object getItem(int position) {
		return transcation_details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder maHolder;
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.transcation_detail_item, null);
			maHolder = new ViewHolder();

			//子视图
			maHolder.wholeMoney = (TextView)convertView.findViewById(R.id.whole_money);
			maHolder.operateMoney = (TextView)convertView.findViewById(R.id.operate_money);
			maHolder.date1 = (TextView)convertView.findViewById(R.id.date1);
			maHolder.date2 = (TextView)convertView.findViewById(R.id.date2);
			maHolder.type = (TextView)convertView.findViewById(R.id.type);

			convertView.setTag(maHolder);
		}else{
			maHolder = (ViewHolder)convertView.getTag();
		}

		
		maHolder.wholeMoney.setText("\uffe5" + getFormatMoney(transcation_details.get(position).getWholeMoney()));
		maHolder.operateMoney.setText("\uffe5" + getFormatMoney(transcation_details.get(position).getOperateMoney()));
		// The date is split on spaces, with part 0 going to date1 and part 1 to date2; for
		// example, "A B" gives "A" and "B", while a value without a space throws
		// ArrayIndexOutOfBoundsException.
		maHolder.date1.setText(transcation_details.get(position).getDate().split(" ")[0]);
		maHolder.date2.setText(transcation_details.get(position).getDate().split(" ")[1]);
		maHolder.type.setText(transcation_details.get(position).getType());
		
		return convertView;
	}

	/**
	 * 将金额转换成2位小数
	 */
	private String getFormatMoney(String money){
		// For example, "12.5" gives "12.50", while a null or non-numeric amount throws.
		// String.format uses the default locale, so the decimal separator follows the device
		// settings.
		return String.format("%.2f", Double.parseDouble(money));
	}

}
