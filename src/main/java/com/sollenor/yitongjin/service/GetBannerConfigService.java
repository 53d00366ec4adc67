/*
 * Fetches banner settings with a POST request that has no parameters and turns the JSON reply into
 * a ConfigManager. parseResponse stores the width and height strings and a list of Banner objects
 * built from the data array. It then marks the manager with status 1. The result comes back
 * through execute() as this class's own Response, which always reports isNew as true.
 */
package com.sollenor.yitongjin.service;

import com.sollenor.yitongjin.resource.Banner;
import com.sollenor.yitongjin.resource.RemoteResource;
import com.sollenor.yitongjin.saf.configure.ConfigManager;
import com.sollenor.yitongjin.saf.net.AbstractService;
import com.sollenor.yitongjin.saf.net.HttpService;
import com.sollenor.yitongjin.view.WZDApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetBannerConfigService extends HttpService
//*********************************************************************************************************************
{
    private WZDApplication app;

    private long version;

    public GetBannerConfigService(WZDApplication app)
    {
        this.app = app;
    }

    public void setVersion(long version)
    {
        this.version = version;
    }

    @Override
    public Response execute() throws Exception
    {
        // The cast narrows the inherited result to this class's Response; it throws
        // ClassCastException if the superclass hands back a different Response type.
        return (Response)super.execute();
    }

    @Override
    protected Method getMethod()
    {
        return Method.POST;
    }

    @Override
    protected String getRequestUrl()
    {
        return "http://www.loan-portal.example/app/index/banner.html";
    }

    @Override
    protected List<NameValuePair> getParams()
    {
        // The request body is an empty parameter list, so version set through setVersion is not
        // sent.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        return params;
    }

    @Override
    protected Response parseResponse(String content) throws Exception
    {
        Response resp = new Response();

        JSONObject root = new JSONObject(content);

        resp.bannerConfigManager = new ConfigManager();

        // numeric config keys: 1 = image width, 2 = image height, 3 = banner list
        resp.bannerConfigManager.putValue(1, root
                .getString("width"));
        resp.bannerConfigManager.putValue(2, root
                .getString("height"));

        ArrayList<Banner> banners = new ArrayList<Banner>();
        JSONArray data = root.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            // The cast throws ClassCastException if an element of data is not a JSON object.
            JSONObject node = (JSONObject)data.get(i);
            String title = node.getString("title");
            String pic = node.getString("pic");
            String url = node.getString("url");
            // Only the pic string is wrapped as a RemoteResource; title and url are passed to
            // Banner as plain strings.
            RemoteResource res = new RemoteResource(pic);
            Banner banner_temp = new Banner(title, res, url);
            banners.add(banner_temp);
        }
        resp.bannerConfigManager.putValue(3, banners);
        // Status 1 is set only after every banner has been stored, because any earlier failure
        // throws first.
        resp.bannerConfigManager.setStatus(1);
        return resp;
    }

    public static class Response extends AbstractService.Response
    //*****************************************************************************************************************
    {
        private ConfigManager bannerConfigManager;

        /**
         * parseResponse never assigns this field, so it stays true for every banner response.
         */
        private boolean isNew = true;

        private Response()
        {
        }

        public boolean isNew()
        {
            return isNew;
        }

        public ConfigManager getBannerConfigManager()
        {
            return bannerConfigManager;
        }
    }
}
