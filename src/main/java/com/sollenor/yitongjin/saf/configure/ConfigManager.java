/*
 * Holds configuration values keyed by int, together with a version and a status; isReady is true
 * only when the status is 1.
 */
package com.sollenor.yitongjin.saf.configure;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器下发的配置, 以数字为键
 */
public class ConfigManager
//*********************************************************************************************************************
{
    private final Map<Integer, Object> values = new HashMap<Integer, Object>();

    private long version;

    /** 1: 配置已完整解析 */
    private int status;

    public ConfigManager()
    {
    }

    public long getVersion()
    {
        return version;
    }

    public void setVersion(long version)
    {
        this.version = version;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public boolean isReady()
    {
        return status == 1;
    }

    public void putValue(int key, Object value)
    {
        // A repeated key replaces the earlier value.
        values.put(key, value);
    }

    public Object getObject(int key)
    {
        return values.get(key);
    }

    /** 数值也可能以字符串下发 */
    public int getInt(int key)
    {
        // Works for an Integer or a numeric string. A missing key turns into "null", which, like
        // "3.0", throws NumberFormatException.
        return Integer.parseInt(String.valueOf(values.get(key)));
    }
}
