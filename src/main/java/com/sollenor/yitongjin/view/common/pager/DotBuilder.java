/*
 * Callback that creates the indicator dot image for a given page position.
 */
package com.sollenor.yitongjin.view.common.pager;

import android.widget.ImageView;

public interface DotBuilder {
	
	ImageView getDot(int position);

}
