/*
 * Callback that creates the page view shown at a given page position.
 */
package com.sollenor.yitongjin.view.common.pager;

import android.view.View;

public interface PageBuilder {
	
	View getPage(int position);

}
