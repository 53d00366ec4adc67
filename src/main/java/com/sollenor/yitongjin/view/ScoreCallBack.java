/*
 * Callback that receives an id, a score and a money string.
 */
package com.sollenor.yitongjin.view;

public interface ScoreCallBack {
	public void exchangeScore(int id,int score,String money);
}
