/*
 * Stand-in for the payment gateway (m.paygate.example, https; the real service can't be had): the
 * bank-card quick pay of the com.talrinor.payments library. Its banks and card BINs come from
 * stubs/backend/gateway.json; requestPayment takes an order and "sends" an SMS code (printed here and
 * kept in the order); confirmPayment checks the code. A payment with the right code stays unpaid
 * (the bank's refusal) unless a test has set Backend.gatewayPays. Every request's RSA signature is
 * checked with the merchant's public key (stubs/backend/merchant_public_key.pem).
 */
package backend;

import backend.BackendServer.Reply;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class GatewayApi {

	static final String BASE = "/plugin/";
	static final String DATA = "stubs/backend/gateway.json";
	static final String MERCHANT_KEY = "stubs/backend/merchant_public_key.pem";
	/** Wrong SMS codes an order takes before its code is voided. */
	static final int CODE_TRIES = 3;

	/** The gateway's state: banks and BINs (gateway.json), and the orders it took by "merchantNum/tradeNum". */
	public static class Data {
		public List<Bank> banks = new ArrayList<Bank>();
		public List<Bin> bins = new ArrayList<Bin>();
		public Map<String, Order> orders = new HashMap<String, Order>();

		static Data seed() {
			try (Reader in = Files.newBufferedReader(Paths.get(DATA), StandardCharsets.UTF_8)) {
				return new Gson().fromJson(in, Data.class);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** bankCardType: CC (credit), DC (debit) or BOTH. */
	public static class Bank {
		public String bankCodeEn;
		public String bankName;
		public String bankCardType;
	}

	public static class Bin {
		public String bankCardBin;
		public String bankCodeEn;
		public String bankCardType;
		public int bankCardLength;
	}

	public static class Order {
		public String merchantNum;
		public String tradeNum;
		public String tradeAmount;
		public String bankCardNum;
		public String mobile;
		/** The SMS code sent; null once used or voided. */
		public String smsCode;
		public int wrongCodes;
		public boolean paid;
	}

	static void register(BackendServer server) {
		server.route(BASE + "bankCard/getBankCardBinList", (b, req) -> {
			JsonArray list = new JsonArray();
			for (Bin bin : b.gateway.bins) {
				JsonObject o = new JsonObject();
				o.addProperty("bankCardBin", bin.bankCardBin);
				o.addProperty("bankCardBinLength", bin.bankCardBin.length());
				o.addProperty("bankCardLength", bin.bankCardLength);
				o.addProperty("bankCardType", bin.bankCardType);
				o.addProperty("bankCodeEn", bin.bankCodeEn);
				o.addProperty("bankName", bank(b, bin.bankCodeEn).bankName);
				list.add(o);
			}
			return reply(0, "成功", list);
		});

		server.route(BASE + "bankCard/getQuickSupportBankList", (b, req) -> {
			JsonArray list = new JsonArray();
			for (Bank bank : b.gateway.banks) {
				JsonObject o = new JsonObject();
				o.addProperty("bankCodeEn", bank.bankCodeEn);
				o.addProperty("bankName", bank.bankName);
				o.addProperty("bankCardType", bank.bankCardType);
				o.addProperty("bankLogo", logo(bank));
				list.add(o);
			}
			return reply(0, "成功", list);
		});

		// the cards it knows by BIN; an unknown one comes back with its number only
		server.route(BASE + "bankCard/getBankCardInfo", (b, req) -> {
			JsonArray list = new JsonArray();
			for (String number : json(req).get("bankCardNum").getAsString().split(",")) {
				if (number.isEmpty())
					continue;
				JsonObject o = new JsonObject();
				o.addProperty("bankCardNum", number);
				Bin bin = bin(b, number);
				if (bin != null) {
					Bank bank = bank(b, bin.bankCodeEn);
					o.addProperty("bankName", bank.bankName);
					o.addProperty("bankCodeEn", bank.bankCodeEn);
					o.addProperty("bankCardType", bin.bankCardType);
					o.addProperty("bankCardTypeDescription", "CC".equals(bin.bankCardType) ? "信用卡" : "储蓄卡");
					o.addProperty("bankLogo", logo(bank));
				}
				list.add(o);
			}
			return reply(0, "成功", list);
		});

		// takes the order and sends the SMS code (again, on a resend: a new code)
		server.route(BASE + "payment/requestPayment", (b, req) -> {
			JsonObject action = json(req);
			if (!signed(action))
				return reply(1001, "签名错误", null);
			String key = str(action, "merchantNum") + "/" + str(action, "tradeNum");
			Order order = b.gateway.orders.get(key);
			if (order != null && order.paid)
				return reply(1021, "订单已支付", null);
			order = new Order();
			order.merchantNum = str(action, "merchantNum");
			order.tradeNum = str(action, "tradeNum");
			order.tradeAmount = str(action, "tradeAmount");
			order.bankCardNum = str(action, "bankCardNum");
			order.mobile = str(action, "mobile");
			order.smsCode = String.format("%06d", new Random().nextInt(1000000));
			b.gateway.orders.put(key, order);
			System.out.println("gateway: SMS to " + order.mobile + ": 验证码 " + order.smsCode + " (order " + key + ")");
			return reply(0, "短信验证码已发送", null);
		});

		server.route(BASE + "payment/confirmPayment", (b, req) -> {
			JsonObject action = json(req);
			if (!signed(action))
				return reply(1001, "签名错误", null);
			Order order = b.gateway.orders.get(str(action, "merchantNum") + "/" + str(action, "tradeNum"));
			if (order == null)
				return reply(1020, "订单不存在", null);
			if (order.paid)
				return reply(1021, "订单已支付", null);
			if (order.smsCode == null)
				return reply(1037, "验证码已失效，请重新获取", null);
			if (!order.smsCode.equals(str(action, "checkCode"))) {
				if (++order.wrongCodes < CODE_TRIES)
					return reply(1030, "验证码错误", null);
				order.smsCode = null;
				return reply(1038, "验证码错误次数过多，请重新获取", null);
			}
			order.smsCode = null;
			if (!b.gatewayPays)
				return reply(1050, "银行扣款失败，订单未支付", null);
			order.paid = true;
			return reply(0, "支付成功", null);
		});

		// the banks' logos, at the size of the bank list's logo view (32dp)
		server.route(BASE + "images/", (b, req) -> {
			for (int i = 0; i < b.gateway.banks.size(); i++)
				if (logo(b.gateway.banks.get(i)).endsWith(req.path))
					return Reply.png(IndexApi.placeholderPng(i, 32, 32));
			return Reply.notFound();
		});
	}

	static Reply reply(int code, String msg, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("resultCode", code);
		o.addProperty("resultMsg", msg);
		if (data != null)
			o.add("resultData", data);
		return Reply.json(o);
	}

	static JsonObject json(BackendServer.Request req) {
		return JsonParser.parseString(req.body).getAsJsonObject();
	}

	static String str(JsonObject o, String name) {
		return o.has(name) ? o.get(name).getAsString() : null;
	}

	static Bank bank(Backend b, String code) {
		for (Bank bank : b.gateway.banks)
			if (bank.bankCodeEn.equals(code))
				return bank;
		return null;
	}

	/** The BIN of a card number: its longest known prefix. */
	static Bin bin(Backend b, String number) {
		Bin found = null;
		for (Bin bin : b.gateway.bins)
			if (number.startsWith(bin.bankCardBin) && (found == null || bin.bankCardBin.length() > found.bankCardBin.length()))
				found = bin;
		return found;
	}

	static String logo(Bank bank) {
		return "https://m.paygate.example" + BASE + "images/" + bank.bankCodeEn.toLowerCase() + ".png";
	}

	/** The signature the merchant made: SHA1withRSA over the other fields as sorted key=value&... */
	static boolean signed(JsonObject action) throws Exception {
		TreeMap<String, JsonElement> fields = new TreeMap<String, JsonElement>(action.asMap());
		JsonElement sign = fields.remove("sign");
		fields.remove("signType");
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, JsonElement> field : fields.entrySet())
			content.append(content.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue().getAsString());
		String pem = Files.readString(Paths.get(MERCHANT_KEY));
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.getMimeDecoder().decode(pem.replaceAll("-----[^-]+-----", "")))));
		verifier.update(content.toString().getBytes(StandardCharsets.UTF_8));
		try {
			return sign != null && verifier.verify(Base64.getDecoder().decode(sign.getAsString()));
		} catch (SignatureException | IllegalArgumentException e) {
			return false; // not a signature at all
		}
	}
}
