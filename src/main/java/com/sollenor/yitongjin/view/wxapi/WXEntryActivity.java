/*
 * Subclasses the Umeng WeChat callback screen without adding any behavior.
 */
package com.sollenor.yitongjin.view.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
