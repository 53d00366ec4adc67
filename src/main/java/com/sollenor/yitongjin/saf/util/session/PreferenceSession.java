package com.sollenor.yitongjin.saf.util.session;

import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session kept in SharedPreferences, so that it outlives the process (auto login at start).
 * Values never expire: the app replaces or clears them itself, so ttl is not used.
 */
public class PreferenceSession extends Session
//*********************************************************************************************************************
{
    private final SharedPreferences preferences;

    public PreferenceSession(Context context)
    {
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    @Override
    public String get(String key)
    {
        return preferences.getString(key, null);
    }

    @Override
    public void set(String key, String val, long ttl)
    {
        preferences.edit().putString(key, val).commit();
    }

    @Override
    public void set(Map<String, String> val, long ttl)
    {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : val.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }
}
