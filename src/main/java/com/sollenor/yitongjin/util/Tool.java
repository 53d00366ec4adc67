/*
 * Static helpers: reversible Base64 encoding of remembered passwords via UTF-8 bytes, the current
 * local time as text, and copying a JSONArray into a list.
 */
package com.sollenor.yitongjin.util;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import android.util.Base64;

public class Tool {

	/** 记住的密码不以明文保存 */
	public static String encodePassword(String password) {
		try {
			// NO_WRAP keeps the output on one line, and decodePassword reverses it exactly.
			return Base64.encodeToString(password.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			// The Java platform requires UTF-8 support, so this branch is not expected to run.
			throw new RuntimeException(e);
		}
	}

	public static String decodePassword(String encoded) {
		try {
			return new String(Base64.decode(encoded, Base64.NO_WRAP), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String getNowTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static List<Object> toList(JSONArray array) throws JSONException {
		List<Object> list = new ArrayList<Object>();
		// Elements are copied exactly as JSONArray.get returns them, so nested arrays stay
		// JSONArray and JSON null stays JSONObject.NULL.
		for (int i = 0; i < array.length(); i++) {
			list.add(array.get(i));
		}
		return list;
	}
}
