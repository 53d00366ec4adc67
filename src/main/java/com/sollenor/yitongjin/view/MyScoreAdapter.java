/*
 * Binds a list of Score items to rows that show a picture, a points cost, money and an exchange
 * button. Rows are reused through a ViewHold tag, and each button reads its holder's current
 * position, then passes the item's id, parsed points and money to ScoreCallBack.exchangeScore.
 * Pictures come from AsyncImageTask: a drawable returned at once is shown right away, otherwise a
 * placeholder is set and the callback later finds the ImageView by its position tag.
 */
package com.sollenor.yitongjin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.Score;

import java.util.ArrayList;
import java.util.List;

public class MyScoreAdapter extends BaseAdapter {

	private List<Score> scoreList;
	private Context mContext;
	private ScoreCallBack callback;
	private ListView listView;
	private AsyncImageTask imageTask;

	public MyScoreAdapter(Context context,ScoreCallBack callback,ListView listView) {  
		this.mContext = context;  
		this.callback = callback;
        this.listView = listView;
        scoreList = new ArrayList<Score>();
        imageTask = new AsyncImageTask();
    }  
	
	public void addItems(List<Score> items) {
		scoreList.addAll(items);
	}
	
	public void setItems(List<Score> items){
		scoreList.clear();
		scoreList.addAll(items);
	}
	
	public void clearItems(){
		scoreList.clear();
	}

	@Override
	public int getCount() {
		
		return scoreList.size();
	}

	@Override
	public Object getItem(int position) {
		return scoreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so positions, not ids, identify items.
		return 0;
	}

	@SuppressLint("NewApi") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHold viewHold = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_score_item, null);
			viewHold = new ViewHold();
			viewHold.img = (ImageView) convertView.findViewById(R.id.score_pic);
			viewHold.score = (TextView) convertView.findViewById(R.id.score);
			viewHold.btnScore = (TextView) convertView.findViewById(R.id.btn_score);
			viewHold.money = (TextView) convertView.findViewById(R.id.money);
			viewHold.id = position;
			
			final ViewHold clickHold = viewHold;
			viewHold.btnScore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position is read at click time, not when the listener was made; the
					// score text must parse as an integer or parseInt throws.
					int id = clickHold.id; 
					int proid = scoreList.get(id).getProid();
					int score =Integer.parseInt(scoreList.get(id).getScore()) ;
					String money = scoreList.get(id).getMoney();
					callback.exchangeScore(proid,score,money);
				}
			});
			
			convertView.setTag(viewHold);
		} else {  
			viewHold = (ViewHold) convertView.getTag();
		}
		// recycled rows must point at the item now shown
		viewHold.id = position;
		
		// Image loading runs only when the item's picture path is non-empty.
		if(!"".equals(scoreList.get(position).getPicUrl())){
			try {
				// The position tag lets the late image callback find this row's ImageView; if the
				// row now shows another position, findViewWithTag misses it and the image is not
				// applied.
				viewHold.img.setTag(position);
				Drawable image = imageTask.loadImage(position, scoreList.get(position).getPicUrl(), new AsyncImageTask.ImageCallback(){
		            @Override
		            public void imageLoaded(Drawable image, int position) {
		                if(image != null){
		                    ImageView mView = (ImageView)listView.findViewWithTag(position);
		                    if(mView != null){
		                        mView.setImageDrawable(image);
		                    }
		                }
		            }
		        });
				if(image != null){
					viewHold.img.setImageDrawable(image);
				}else{
					viewHold.img.setImageResource(R.drawable.score_pic);
				}	
			} catch (Exception e) {
				e.printStackTrace();
				// If loading fails, the placeholder is set as the background.
				viewHold.img.setBackgroundResource(R.drawable.score_pic);
			}
		}		
		viewHold.score.setText(String.valueOf(scoreList.get(position).getScore()));
		viewHold.money.setText(scoreList.get(position).getMoney());
		
		return convertView;
	}

	/**
	 * Holds a row's views plus id, the list position the row currently shows.
	 */
	class ViewHold {
		private ImageView img;
		private TextView score;
		private TextView btnScore;
		private TextView money;
		private int id;
	}
}
