/*
 * Tracks TokenManager's stored tokens through adding, expiring, renewing on time, removing and
 * clearing, with the newest unexpired token always active.
 */
package com.valtavo.hopper.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {
    @Test
    public void newestUnexpiredTokenIsActiveAndExpiredOnesRenewAfterTheirTime() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Clears the stored tokens so counts start from zero.
        TokenManager.clearAllTokens(prefs);
        TokenManager tokens = new TokenManager(RuntimeEnvironment.getApplication());
        tokens.addFreshToken("old");
        tokens.addFreshToken("new");
        assertEquals("new", tokens.getActiveToken());
        assertEquals(2, tokens.getTokenCount());

        tokens.markTokenExpired("new");
        assertEquals("old", tokens.getActiveToken());
        // Reprocessing while renew times are still ahead must leave "new" expired, as the null
        // after expiring "old" confirms.
        TokenManager.reprocessTokens(prefs);
        tokens.markTokenExpired("old");
        assertNull(tokens.getActiveToken());

        // Rewrites every stored renew time to 1 ms, long past, so the next reprocess renews both
        // tokens and "new" is active again.
        String due = prefs.getString("toks", "").replaceAll("\"renewTimeMillis\":\\d+", "\"renewTimeMillis\":1");
        prefs.edit().putString("toks", due).apply();
        TokenManager.reprocessTokens(prefs);
        assertEquals("new", tokens.getActiveToken());

        tokens.removeToken("new");
        assertEquals(1, tokens.getTokenCount());
        assertEquals("old", tokens.getActiveToken());
        TokenManager.clearAllTokens(prefs);
        assertEquals(0, tokens.getTokenCount());
        assertNull(tokens.getActiveToken());
    }

    @Test
    public void anEmptyUserTokenCanBeExpiredAndRemoved() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        TokenManager.clearAllTokens(prefs);
        TokenManager tokens = new TokenManager(RuntimeEnvironment.getApplication());
        tokens.addFreshToken("user");
        // A null token is newest; expiring it makes "user" active, and removing it leaves one
        // token.
        tokens.addFreshToken(null);
        tokens.markTokenExpired(null);
        assertEquals("user", tokens.getActiveToken());
        tokens.removeToken(null);
        assertEquals(1, tokens.getTokenCount());
    }
}
