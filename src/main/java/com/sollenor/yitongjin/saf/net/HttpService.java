/*
 * Builds one HTTP request from the subclass's method, URL and parameters, sends it through the
 * app-wide shared client, and hands the body text to the subclass's parser. Subclasses supply the
 * four abstract hooks. execute asks getMethod first and then uses getParams and getRequestUrl to
 * build the request. For GET with parameters, getRequestUrl is called twice.
 */
package com.sollenor.yitongjin.saf.net;

import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.util.EntityUtils;

import com.sollenor.yitongjin.util.MyHttpClient;

public abstract class HttpService extends AbstractService
//*********************************************************************************************************************
{
    protected enum Method
    {
        GET, POST
    }

    protected abstract Method getMethod();

    protected abstract String getRequestUrl();

    protected abstract List<NameValuePair> getParams();

    protected abstract Response parseResponse(String content) throws Exception;

    @Override
    public Response execute() throws Exception
    {
        HttpUriRequest request;
        // GET puts the parameters into the query string. POST, the only other method, sends them
        // as a form body. Both are encoded as UTF-8.
        if (getMethod() == Method.GET) {
            String query = URLEncodedUtils.format(getParams(), "UTF-8");
            // An empty parameter list gives an empty query, so no bare "?" is added. For example,
            // params a=1 and b="x y" give url?a=1&b=x+y.
            request = new HttpGet(query.length() == 0 ? getRequestUrl() : getRequestUrl() + "?" + query);
        } else {
            HttpPost post = new HttpPost(getRequestUrl());
            post.setEntity(new UrlEncodedFormEntity(getParams(), "UTF-8"));
            request = post;
        }
        // 整个应用共用一个客户端，保留服务器的 cookie
        HttpResponse response = MyHttpClient.getHttpClient(null).execute(request);
        // 不论状态码都先读完内容，连接才能回到连接池
        String content = EntityUtils.toString(response.getEntity(), "UTF-8");
        // Any status other than 200, other 2xx codes included, throws HttpException after the body
        // is read, so parseResponse only ever sees 200 bodies.
        if (response.getStatusLine().getStatusCode() != 200) {
            throw new HttpException("Unexpected status code: " + response.getStatusLine().getStatusCode());
        }
        return parseResponse(content);
    }
}
