/*
 * Abstract string key/value store with a time-to-live per write; the overloads without a ttl call
 * the abstract forms with a ttl of 0.
 */
package com.sollenor.yitongjin.saf.util.session;

import java.util.Map;

public abstract class Session
//*********************************************************************************************************************
{
    public abstract String get(String key);

    public abstract void set(String key, String val, long ttl);

    public void set(String key, String val)
    {
        set(key, val, 0);
    }

    public abstract void set(Map<String, String> val, long ttl);

    public void set(Map<String, String> val)
    {
        set(val, 0);
    }
}
