/*
 * Fetches app-wide configuration with a GET request that carries the caller's version, and turns
 * the JSON reply into a ConfigManager filled under numeric keys. When is_new is not 1, the
 * Response has isNew false and no manager. Otherwise the top-level fields are stored first, then
 * each parse helper reads one part of root and writes one collection under its own key. Status 1
 * is set last. Every helper writes into resp.globalConfigManager, so they must run after that
 * manager is created. Any JSONException, NumberFormatException or ClassCastException aborts the
 * whole parse.
 */
package com.sollenor.yitongjin.service;

import android.util.Log;

import com.sollenor.yitongjin.domain.InvestType;
import com.sollenor.yitongjin.domain.RemoteAction;
import com.sollenor.yitongjin.domain.SortType;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.resource.RemoteResource;
import com.sollenor.yitongjin.saf.configure.ConfigManager;
import com.sollenor.yitongjin.saf.net.AbstractService;
import com.sollenor.yitongjin.saf.net.HttpService;
import com.sollenor.yitongjin.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetGlobalConfigService extends HttpService
//*********************************************************************************************************************
{
    /**
     * Defaults to 0, so the request sends version "0" unless setVersion is called before execute.
     */
    private long version;

    public void setVersion(long version)
    {
        this.version = version;
    }

    @Override
    protected Method getMethod()
    {
        return Method.GET;
    }

    @Override
    public Response execute() throws Exception
    {
        // The cast narrows the inherited result to this class's Response; it throws
        // ClassCastException if the superclass returns another Response type.
        return (Response)super.execute();
    }

    @Override
    protected String getRequestUrl()
    {
        return "https://www.loan-portal.example/app/index/config.html";
    }

    @Override
    protected List<NameValuePair> getParams()
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The long is sent as its decimal text; for example, 42 becomes "42".
        params.add(new BasicNameValuePair("version", version + ""));
        return params;
    }

    @Override
    protected Response parseResponse(String content) throws Exception
    {
        Response resp = new Response();
        JSONTokener json_parser = new JSONTokener(content);
        // nextValue returns Object, so this cast throws ClassCastException if the reply's top
        // level is an array or a bare value rather than a JSON object.
        JSONObject root = (JSONObject)json_parser.nextValue();

        // Only the exact value 1 counts as new; 0, 2 or any other integer gives false, and a
        // missing key throws.
        resp.isNew = root.getInt("is_new") == 1;
        // When this is false, globalConfigManager stays null and no config field is read, so
        // callers must check isNew() before using getGlobalConfigManager().
        if (resp.isNew) {
            resp.globalConfigManager = new ConfigManager();
            // config_version is kept as the manager's own version, separate from the app version
            // string stored under key 4.
            resp.globalConfigManager.setVersion(root.getLong("config_version"));

            // values are stored under numeric ConfigManager keys
            resp.globalConfigManager.putValue(4, root.getString("version"));
            resp.globalConfigManager.putValue(3, root
                    .getString("name"));
            resp.globalConfigManager.putValue(1, root
                    .getString("webUrl"));
            resp.globalConfigManager.putValue(5, root
                    .getString("tel"));
            resp.globalConfigManager.putValue(6, root
                    .getString("address"));
            resp.globalConfigManager.putValue(7, root
                    .getString("beian"));
            // newAPP becomes a Boolean: 1 maps to true and any other integer maps to false.
            resp.globalConfigManager.putValue(8,
                    root.getInt("newAPP") == 1 ? true : false);
            resp.globalConfigManager.putValue(2, new RemoteResource(root
                    .getString("logoImage")));
            resp.globalConfigManager.putValue(9,
                    new RemoteResource(root.getString("mark_tian")));
            resp.globalConfigManager.putValue(20, root
                    .getString("newVersionDownLoadUrl"));
            resp.globalConfigManager.putValue(21, root
                    .getString("introduceUsUrl"));
            resp.globalConfigManager.putValue(25, Tool.toList(root
                    .getJSONArray("borrow_status")));
            resp.globalConfigManager.putValue(26, Tool
                    .toList(root.getJSONArray("invest_status")));
            resp.globalConfigManager.putValue(28, root
                    .getInt("server_mode"));
            resp.globalConfigManager.putValue(30,root.getString("wx_share_url"));

            resp.globalConfigManager.putValue(31,root.getString("wx_share_content"));

            // The helpers write disjoint keys (10, 11, 12, 13, 14, 15, 16, 17, 18, 27, 29), so
            // their order does not change the result. One failure still stops the rest and skips
            // setStatus(1).
            parseRepayType(root, resp);
            parseActionMap(root, resp);
            parseInvestType(root, resp);
            parseUseType(root, resp);
            parseBonusType(root, resp);
            parseBorrowMonthPeriod(root, resp);
            parseBorrowDayPeriod(root, resp);
            parseMinInvestNum(root, resp);
            parseMaxInvestNum(root, resp);
            parseInvestPeriod(root, resp);
            parseSortType(root, resp);

            // Reaching this line means every field and helper succeeded, so status 1 marks a fully
            // filled manager.
            resp.globalConfigManager.setStatus(1);
        }
        return resp;
    }

    private void parseRepayType(JSONObject root, Response resp) throws JSONException
    //*****************************************************************************************************************
    {
        HashMap<Integer, String> repayTypeMap = new HashMap<Integer, String>();
        if (root.optJSONObject("repaymentType") != null) {
            JSONObject repayTypeNode = root.getJSONObject("repaymentType");
            Iterator<String> i = repayTypeNode.keys();
            while (i.hasNext()) {
                String key = i.next();
                int repay_type = Integer.parseInt(key);
                String repay_type_description = repayTypeNode.getString(key);
                repayTypeMap.put(Integer.valueOf(repay_type), repay_type_description);
            }
        } else {
            JSONArray repayTypeNode = root.getJSONArray("repaymentType");
            for (int i = 0; i < repayTypeNode.length(); i++) {
                String repay_type_description = (String)repayTypeNode.get(i);
                repayTypeMap.put(Integer.valueOf(i), repay_type_description);
            }
        }
        resp.globalConfigManager.putValue(10, repayTypeMap);
    }

    private void parseActionMap(JSONObject root, Response resp) throws JSONException
    //*****************************************************************************************************************
    {
        HashMap<Integer, RemoteAction> actionMap = new HashMap<Integer, RemoteAction>();

        JSONObject actionMapNode = root.getJSONObject("dataUrl");

        // each action is registered under its numeric api key
        parseAction(actionMapNode, actionMap, "banner", 1);
        parseAction(actionMapNode, actionMap, "getLoanItemList", 2);
        parseAction(actionMapNode,
                actionMap,
                "getLoanItemDetail",
                3);
        parseAction(actionMapNode, actionMap, "publishLoan", 4);
        parseAction(actionMapNode, actionMap, "getCaptcha", 5);

        parseAction(actionMapNode, actionMap, "saveLoan", 6);
        parseAction(actionMapNode, actionMap, "getUserBalance", 7);
        parseAction(actionMapNode, actionMap, "login", 8);
        parseAction(actionMapNode, actionMap, "getUser", 9);
        parseAction(actionMapNode, actionMap, "logout", 10);

        parseAction(actionMapNode, actionMap, "helpList", 11);
        parseAction(actionMapNode, actionMap, "noticeList", 13);
        parseAction(actionMapNode, actionMap, "pSuggest", 12);
        parseAction(actionMapNode, actionMap, "pDeviceInfo", 19);
        parseAction(actionMapNode, actionMap, "getInvestList", 14);

        parseAction(actionMapNode, actionMap, "getRepList", 15);
        parseAction(actionMapNode, actionMap, "getUserRepInfo", 16);
        parseAction(actionMapNode,
                actionMap,
                "getLoanItemRecord",
                17);
        parseAction(actionMapNode, actionMap, "getUserAccountLog", 18);
        parseAction(actionMapNode,
                actionMap,
                "getRecommandList",
                20);

        parseAction(actionMapNode, actionMap, "getRecharge", 21);
        parseAction(actionMapNode, actionMap, "cash", 22);
        parseAction(actionMapNode, actionMap, "getUserBank", 24);
        parseAction(actionMapNode, actionMap, "getCashFee", 23);
        parseAction(actionMapNode, actionMap, "repay", 25);

        parseAction(actionMapNode, actionMap, "getRepayList", 26);
        parseAction(actionMapNode, actionMap, "getRepayedList", 27);
        parseAction(actionMapNode,
                actionMap,
                "pCustomerregister",
                33);
        parseAction(actionMapNode,
                actionMap,
                "GetVerificationCode",
                29);
        parseAction(actionMapNode,
                actionMap,
                "VerificationCode",
                32);

        parseAction(actionMapNode, actionMap, "setAutoTou", 30);
        parseAction(actionMapNode,
                actionMap,
                "realnameCertifi",
                31);
        parseAction(actionMapNode,
                actionMap,
                "homepageservice",
                28);

        parseAction(actionMapNode, actionMap, "realnameCertifi", 31);
        parseAction(actionMapNode, actionMap, "borrowDetail2", 34);
        parseAction(actionMapNode, actionMap, "getAssetsHeld", 35);
        parseAction(actionMapNode, actionMap, "getReward", 36);

        resp.globalConfigManager.putValue(11, actionMap);
    }

    private void parseAction(JSONObject actionMapNode, Map<Integer, RemoteAction> actionMap,
            String configKey, Integer apiKey) throws JSONException
    //*****************************************************************************************************************
    {
        JSONObject actionNode = actionMapNode.getJSONObject(configKey);
        // 1 = GET, 2 = POST
        actionMap.put(apiKey, new RemoteAction(("get").equals(actionNode.getString("type")) ? 1 : 2, actionNode
                .getString("url")));
    }

    private void parseInvestType(JSONObject root, Response resp) throws JSONException
    //*****************************************************************************************************************
    {
        HashMap<Integer, InvestType> investTypeMap = new HashMap<Integer, InvestType>();
        JSONArray investTypeNode = root.getJSONArray("investType");
        for (int i = 0; i < investTypeNode.length(); i++) {
            JSONObject node = investTypeNode.getJSONObject(i);
            // Writes each element's isImmediately value to the debug log before the element is
            // stored.
            Log.d(G.tag("DevLog"), "Is immediately: " + node.getInt("isImmediately"));
            investTypeMap.put(node.getInt("id"), new InvestType(node.getInt("id"), node
                    .getString("name"), node.getString("label"), node.getInt("isImmediately") == 1,
                    node.getInt("isFixedNum") == 1, node.getInt("btype"), new RemoteResource(node
                            .getString("icon")), new RemoteResource(node.getString("markIcon")),
                    new RemoteResource(node.getString("listIcon"))));
        }
        resp.globalConfigManager.putValue(12, investTypeMap);
    }

    private void parseUseType(JSONObject root, Response resp) throws JSONException
    //*****************************************************************************************************************
    {
        HashMap<Integer, String> useTypeMap = new HashMap<Integer, String>();
        JSONObject useTypeNode = root.getJSONObject("useText");
        Iterator<String> i = useTypeNode.keys();
        while (i.hasNext()) {
            String key = i.next();
            useTypeMap.put(Integer.parseInt(key), useTypeNode.getString(key));
        }
        resp.globalConfigManager.putValue(13, useTypeMap);
    }

    private void parseBorrowMonthPeriod(JSONObject root, Response resp) throws JSONException
    //*****************************************************************************************************************
    {
        ArrayList<Integer> borrowMonthPeriodList = new ArrayList<Integer>();
        JSONArray borrowMonthPeriodNode = root.getJSONArray("borrowMonthPeriod");
        for (int i = 0; i < borrowMonthPeriodNode.length(); i++) {
            borrowMonthPeriodList.add(borrowMonthPeriodNode.getInt(i));
        }
        resp.globalConfigManager.putValue(15,
                borrowMonthPeriodList);
    }

    private void parseBorrowDayPeriod(JSONObject root, Response resp) throws JSONException
    //*****************************************************************************************************************
    {
        ArrayList<Integer> borrowDayPeriodList = new ArrayList<Integer>();
        JSONArray borrowDayPeriodNode = root.getJSONArray("borrowDayPeriod");
        for (int i = 0; i < borrowDayPeriodNode.length(); i++) {
            borrowDayPeriodList.add(borrowDayPeriodNode.getInt(i));
        }
        resp.globalConfigManager.putValue(16,
                borrowDayPeriodList);
    }

    private void parseMinInvestNum(JSONObject root, Response resp) throws JSONException
    //*****************************************************************************************************************
    {
        ArrayList<Integer> minInvestNumList = new ArrayList<Integer>();
        JSONArray minInvestNumNode = root.getJSONArray("minInvestNum");
        for (int i = 0; i < minInvestNumNode.length(); i++) {
            minInvestNumList.add(minInvestNumNode.getInt(i));
        }
        resp.globalConfigManager.putValue(17, minInvestNumList);
    }

    private void parseMaxInvestNum(JSONObject root, Response resp) throws JSONException
    //*****************************************************************************************************************
    {
        ArrayList<Integer> maxInvestNumList = new ArrayList<Integer>();
        JSONArray maxInvestNumNode = root.getJSONArray("maxInvestNum");
        for (int i = 0; i < maxInvestNumNode.length(); i++) {
            maxInvestNumList.add(maxInvestNumNode.getInt(i));
        }
        resp.globalConfigManager.putValue(18, maxInvestNumList);
    }

    private void parseBonusType(JSONObject root, Response resp) throws JSONException
    //*****************************************************************************************************************
    {
        HashMap<Integer, String> bonusTypeMap = new HashMap<Integer, String>();
        if (root.optJSONObject("rewardType") != null) {
            JSONObject bonusTypeNode = root.getJSONObject("rewardType");
            Iterator<String> i = bonusTypeNode.keys();
            while (i.hasNext()) {
                String key = i.next();
                int bonusType = Integer.parseInt(key);
                String bonusTypeDescription = bonusTypeNode.getString(key);
                bonusTypeMap.put(Integer.valueOf(bonusType), bonusTypeDescription);
            }
        } else {
            JSONArray bonusTypeNode = root.getJSONArray("rewardType");
            for (int i = 0; i < bonusTypeNode.length(); i++) {
                String bonusTypeDescription = (String)bonusTypeNode.get(i);
                bonusTypeMap.put(Integer.valueOf(i), bonusTypeDescription);
            }
        }
        resp.globalConfigManager.putValue(14, bonusTypeMap);
    }

    private void parseInvestPeriod(JSONObject root, Response resp) throws JSONException
    //*****************************************************************************************************************
    {
        HashMap<Integer, String> investPeriod = new HashMap<Integer, String>();
        JSONObject investPeriodNode = root.getJSONObject("investPeriod");
        Iterator<String> i = investPeriodNode.keys();
        while (i.hasNext()) {
            String key = i.next();
            investPeriod.put(Integer.parseInt(key), investPeriodNode.getString(key));
        }
        resp
                .globalConfigManager
                .putValue(27, investPeriod);
    }

    private void parseSortType(JSONObject root, Response resp) throws JSONException
    //*****************************************************************************************************************
    {
        ArrayList<SortType> sortType = new ArrayList<SortType>();
        JSONArray sortTypeNode = root.getJSONArray("borrowOrder");
        for (int i = 0; i < sortTypeNode.length(); i++) {
            JSONObject node = sortTypeNode.getJSONObject(i);
            sortType.add(new SortType(node.getString("name"), node.getInt("order")));
        }
        resp.globalConfigManager.putValue(29, sortType);
    }

    public static class Response extends AbstractService.Response
    //*****************************************************************************************************************
    {
        private ConfigManager globalConfigManager;

        /**
         * Starts false and is set from is_new during parsing.
         */
        private boolean isNew;

        private Response()
        {
        }

        public boolean isNew()
        {
            return isNew;
        }

        public ConfigManager getGlobalConfigManager()
        {
            return globalConfigManager;
        }
    }
}
