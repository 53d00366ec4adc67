/*
 * Session stored in the private "session" preferences file. Each write is committed before the
 * call returns, and get returns null for a key never set.
 */
package com.sollenor.yitongjin.saf.util.session;

import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在 SharedPreferences 里的 Session，进程结束后仍在（启动时自动登录要用）
 * 值不会过期：由应用自己替换或清除，所以不用 ttl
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
        // commit writes on the calling thread and blocks until the write is done.
        preferences.edit().putString(key, val).commit();
    }

    @Override
    public void set(Map<String, String> val, long ttl)
    {
        // One editor and one commit cover the whole map, so all entries land together. Keys not in
        // the map keep their old values.
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : val.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }
}
