/*
 * Keeps an ordered list of auth tokens as a JSON array under "toks" in the default
 * SharedPreferences, each with an expired flag and a renew time. The first non-expired token is
 * cached in a static field that all instances share. Each mutator reads the whole list with Gson,
 * changes it and writes it back with apply(). Removing or expiring the cached token clears the
 * cache, and getActiveToken refills it. markTokenExpired schedules a renew one day ahead, and
 * reprocessTokens, run directly or on a new thread, revives tokens whose renew time has passed.
 */
package com.valtavo.hopper.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import unnamed.AntiLog;

public class TokenManager {

    SharedPreferences preferences;
    private static AuthToken token;

    /**
     * Gson stores the fields by name, so renaming one changes the stored JSON, and entries saved
     * under the old name read back with defaults.
     */
    static class AuthToken {

        String token;
        boolean isExpired;
        long renewTimeMillis;

        public AuthToken(String token, boolean isExpired, long renewTimeMillis)
        {
            this.token = token;
            this.isExpired = isExpired;
            this.renewTimeMillis = renewTimeMillis;
        }
    }

    public TokenManager(Context context) {

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Warms the shared cache once; later instances reuse it.
        if(token == null)
            getActiveToken();
    }

    public void addFreshToken(String _token) {

        String json_blob = preferences.getString("toks", "[]");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<AuthToken>>(){}.getType();
        List<AuthToken> tokens = gson.fromJson(json_blob, listType);

        AuthToken token = new AuthToken(_token, false, 0);
        // The newest token goes first, so getActiveToken picks it when the cache is empty and it
        // is not expired.
        tokens.add(0, token);

        json_blob = gson.toJson(tokens);

        preferences.edit().putString("toks", json_blob).apply();

        if(_token == null)
            TokenManager.token = token;
    }

    public void removeToken(String _token) {

        String json_blob = preferences.getString("toks", "[]");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<AuthToken>>(){}.getType();
        List<AuthToken> tokens = gson.fromJson(json_blob, listType);

        // Only the first match is removed, so a duplicate token stays stored; Objects.equals also
        // matches a null token.
        for(int i=0; i<tokens.size(); i++)
        {
            AuthToken t = tokens.get(i);

            if(Objects.equals(t.token, _token))
            {
                tokens.remove(i);
                break;
            }
        }

        json_blob = gson.toJson(tokens);
        preferences.edit().putString("toks", json_blob).apply();

        // Clearing the cache makes the next getActiveToken rescan the stored list.
        if(TokenManager.token != null && Objects.equals(TokenManager.token.token, _token))
            TokenManager.token = null;
    }

    public void markTokenExpired(String _token) {

        String json_blob = preferences.getString("toks", "[]");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<AuthToken>>(){}.getType();
        List<AuthToken> tokens = gson.fromJson(json_blob, listType);

        for(int i=0; i<tokens.size(); i++)
        {
            AuthToken t = tokens.get(i);

            if(Objects.equals(t.token, _token))
            {
                t.isExpired = true;
                // One day is 86,400,000 ms, so a token marked at time t becomes renewable at t +
                // 86,400,000.
                t.renewTimeMillis = System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
                //set token to renew after 1 day
                tokens.set(i, t);
                break;
            }
        }

        json_blob = gson.toJson(tokens);
        preferences.edit().putString("toks", json_blob).apply();

        if(TokenManager.token != null && Objects.equals(TokenManager.token.token, _token))
            TokenManager.token = null;
    }

    public String getActiveToken() {

        if(token == null)
        {
            String json_blob = preferences.getString("toks", "[]");
            Gson gson = new Gson();
            Type listType = new TypeToken<List<AuthToken>>(){}.getType();
            List<AuthToken> tokens = gson.fromJson(json_blob, listType);

            // Scans in stored order, newest added first; returns null when the list is empty or
            // every token is expired.
            for(int i=0; i<tokens.size(); i++)
            {
                AuthToken token = tokens.get(i);
                if(!token.isExpired)
                {
                    TokenManager.token = token;
                    return TokenManager.token.token; //will be null for empty usertoken
                }
            }

            return null;
        }
        else
            return token.token;
    }

    public int getTokenCount() {

        String json_blob = preferences.getString("toks", "[]");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<AuthToken>>(){}.getType();
        List<AuthToken> tokens = gson.fromJson(json_blob, listType);

        // Expired tokens are counted too.
        return tokens.size();
    }

    public static void clearAllTokens(SharedPreferences preferences) {

        preferences.edit().remove("toks").apply();
        // The static cache is cleared as well, so no instance keeps returning a removed token.
        token = null;
    }

    public static void reprocessTokens(SharedPreferences preferences) {

        String json_blob = preferences.getString("toks", "[]");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<AuthToken>>(){}.getType();
        List<AuthToken> tokens = gson.fromJson(json_blob, listType);

        for(int i=0; i<tokens.size(); i++)
        {
            AuthToken token = tokens.get(i);
            // Entries that are not expired are left unchanged; an expired one is revived only once
            // the current time is strictly past its renew time.
            if(token.isExpired && token.renewTimeMillis < System.currentTimeMillis())
            {
                token.isExpired = false;
                token.renewTimeMillis = 0;

                tokens.set(i, token);

                AntiLog.KillLog();

                // A revived token becomes the cached one only when nothing is cached yet.
                if(TokenManager.token == null)
                    TokenManager.token = token;
            }
        }

        json_blob = gson.toJson(tokens);
        preferences.edit().putString("toks", json_blob).apply();
    }

    public static void reprocessTokensAsync(SharedPreferences preferences) {

        // Starts a new thread on each call and returns at once, so the write may land after the
        // caller continues.
        new Thread(new Runnable() {
            @Override
            public void run() {

                reprocessTokens(preferences);
            }
        }).start();
    }
}
