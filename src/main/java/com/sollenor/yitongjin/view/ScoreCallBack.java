package com.sollenor.yitongjin.view;

public interface ScoreCallBack {
	public void exchangeScore(int score,int yongjin,String account);
}
