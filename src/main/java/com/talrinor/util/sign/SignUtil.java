/*
 * Builds the signing string from the action's Gson tree and signs it with a key read from a
 * classpath resource on every call.
 */
package com.talrinor.util.sign;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrinor.payments.net.action.MerchantAction;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

/**
 * 请求签名：除sign、signType外的非空字段按名字排序，拼成 key=value&amp;key=value，
 * 用商户私钥（merchant_private_key.pem，PKCS8）做SHA1withRSA签名，Base64编码。
 */
public final class SignUtil {

	public static String sign(MerchantAction action) throws Exception {
		// Gson leaves out null fields by default, so they never enter the string; values are read
		// with getAsString, so a nested object field throws.
		JsonObject fields = new Gson().toJsonTree(action).getAsJsonObject();
		fields.remove("sign");
		fields.remove("signType");
		StringBuilder content = new StringBuilder();
		// TreeMap sorts keys case-sensitively, so fields amount=100 and orderId=A1 join as
		// "amount=100&orderId=A1".
		for (Map.Entry<String, JsonElement> field : new TreeMap<String, JsonElement>(fields.asMap()).entrySet()) {
			if (content.length() > 0)
				content.append('&');
			content.append(field.getKey()).append('=').append(field.getValue().getAsString());
		}
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(privateKey())));
		signature.update(content.toString().getBytes("UTF-8"));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	private static byte[] privateKey() throws Exception {
		// The name is resolved relative to SignUtil's package, and the PEM header lines and
		// whitespace are stripped before decoding.
		InputStream in = SignUtil.class.getResourceAsStream("merchant_private_key.pem");
		try {
			String pem = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			return Base64.decode(pem.replaceAll("-----[^-]+-----|\\s", ""), Base64.DEFAULT);
		} finally {
			in.close();
		}
	}
}
