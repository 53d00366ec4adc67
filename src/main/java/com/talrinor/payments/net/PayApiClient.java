/*
 * Builds JSON POST requests for the payment gateway and parses its replies, both keyed by the
 * exact runtime class of a BaseAction. A static table maps five action classes to a RequestSpec
 * holding the endpoint URL and the Gson type of its resultData. buildRequest serializes the action
 * itself as the body; parseResponse reads resultCode and resultMsg and, on success, decodes
 * resultData into that type. Because lookup uses getClass(), a subclass of a registered action is
 * not found and raises IllegalArgumentException.
 */
package com.talrinor.payments.net;

import android.util.Log;

import com.google.gson.Gson;
import com.talrinor.payments.net.action.BankCardBinListAction;
import com.talrinor.payments.net.action.BankCardInfoAction;
import com.talrinor.payments.net.action.BaseAction;
import com.talrinor.payments.net.action.ConfirmPaymentAction;
import com.talrinor.payments.net.action.QuickSupportBankListAction;
import com.talrinor.payments.net.action.RequestPaymentAction;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 支付网关客户端。
 */
public final class PayApiClient extends BaseApi {

    // 请求配置
    private static String baseUrl = "https://m.paygate.example/plugin/";

    // spec
    private static HashMap<Type, RequestSpec> actionSpecs = new HashMap<Type, RequestSpec>(5);
    static {
        // bankCardInfoList
        actionSpecs.put(
                BankCardInfoAction.class,
                new RequestSpec(baseUrl + "bankCard/getBankCardInfo", new CardInfoListToken()
                        .getType()));
        // bankCardBinList
        actionSpecs.put(BankCardBinListAction.class, new RequestSpec(baseUrl
                + "bankCard/getBankCardBinList", new BankCardBinListToken().getType()));
        // quick bank list
        actionSpecs.put(QuickSupportBankListAction.class, new RequestSpec(baseUrl
                + "bankCard/getQuickSupportBankList", new QuickSupportBankListToken().getType()));
        // requestPayment
        actionSpecs.put(RequestPaymentAction.class, new RequestSpec(baseUrl
                + "payment/requestPayment", null));
        // confirmPayment
        actionSpecs.put(ConfirmPaymentAction.class, new RequestSpec(baseUrl
                + "payment/confirmPayment", null));
    }

    // for parse
    @SuppressWarnings("unchecked")
    public final <DataType> GatewayResponse<DataType> parseResponse(BaseAction action,
            String responseBody) {

        // Same exact-class lookup as buildRequest, so any action that can be sent can also be
        // parsed.
        RequestSpec actionSpec = actionSpecs.get(action.getClass());
        if (null == actionSpec) {
            throw new IllegalArgumentException(String.format("action not found: %s", action.getClass()));
        }

        // Null for the two payment actions, so their replies carry only code and message, never
        // resultData.
        Type typeToken = actionSpec.responseType;

        GatewayResponse<DataType> thisRsp = null;

        // A null body yields a null return instead of a response object, so callers must handle
        // both.
        if (responseBody != null) {

            thisRsp = new GatewayResponse<DataType>();

            JSONObject response = null;
            try {
                response = new JSONObject(responseBody);
                // getInt and getString throw JSONException on a missing or ill-typed key, rethrown
                // below; data is decoded only for code 0, e.g. code 0 under the BIN spec gives a
                // List<BankCardBinInfo>, any other code leaves resultData null.
                thisRsp.resultCode = response.getInt("resultCode");
                thisRsp.resultMsg = response.getString("resultMsg");
                if (thisRsp.resultCode == 0 && typeToken != null) {
                    thisRsp.resultData = new Gson().fromJson(response.getString("resultData"),
                            typeToken);
                }
                Log.d(this.getClass().getSimpleName(), "response : " + responseBody);
            } catch (Throwable e) {
                // Checked exceptions such as JSONException escape unwrapped; the throw keyword
                // only satisfies the compiler, since sneakyThrow never returns.
                throw PayApiClient.<RuntimeException>sneakyThrow(e);
            }
        }
        return thisRsp;
    }

    // create request
    public final HttpUriRequest buildRequest(BaseAction action) throws UnsupportedEncodingException {

        RequestSpec actionSpec = actionSpecs.get(action.getClass());
        if (null == actionSpec) {
            throw new IllegalArgumentException(String.format("action not found: %s", action.getClass()));
        }

        // create
        String url = actionSpec.url;
        // Every action goes out as POST; the casts below rely on HttpPost being an
        // entity-enclosing request.
        HttpUriRequest request = new HttpPost(url);
        Log.d(this.getClass().getSimpleName(), "url:" + url);

        // The whole action, including inherited BaseAction and MerchantAction fields, becomes the
        // UTF-8 JSON body.
        if (action != null) {
            // params
            String actionStr = new Gson().toJson(action);
            ((HttpEntityEnclosingRequestBase) request).setEntity(new StringEntity(actionStr, "UTF-8"));
            ((HttpEntityEnclosingRequestBase) request).addHeader("Content-Type",
                    "application/json; charset=UTF-8");
        }

        return request;
    }

    // rethrows the original exception unchanged, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T, inferred as RuntimeException at the call site, is unchecked, so the
        // throwable is thrown as it is.
        throw (T) thrown;
    }

}
