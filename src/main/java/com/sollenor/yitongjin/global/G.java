/*
 * Holds mutable static flags shared across screens and builds log tags; for example, tag("Home")
 * gives "yitongjin.Home".
 */
package com.sollenor.yitongjin.global;

/**
 * 全局标志和日志标签
 */
public class G {

	/** 1: 登录成功后, 登录页预先填好用户名和密码 */
	public static int MSG_ISAUTO_GPW = 0;

	/** 刚注册成功, 登录后进入安全中心 */
	public static boolean FIRST_REGIST_FLAG = false;

	public static String tag(String name) {
		return "yitongjin." + name;
	}
}
