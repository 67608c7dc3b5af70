/*
 * Loads and shows one rewarded video per showAd call, and keeps a count of premium connection
 * credit in the default shared preferences. The ad is shown only from the load callback, and a
 * failed load shows a toast instead. Each earned reward adds its amount to the count and then
 * notifies the optional listener. Callers check hasPremiumConnection before a premium connection
 * and call deductPremiumConnectionCredit to spend one.
 */
package com.valtavo.hopper.rewardedads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.valtavo.hopper.R;

/**
 * Shows rewarded video ads. Each reward earns premium connection credit, kept in preferences under
 * "premium_connection_credit"; a premium connection uses one.
 */
public class RewardedAdsManager {
    private static final String CREDIT = "premium_connection_credit";

    private final Activity activity;
    private final String adUnitId;
    private final SharedPreferences prefs;
    /**
     * Optional; while it is null, rewards are stored but no one is told.
     */
    private OnRewardedListener onRewardedListener;

    public interface OnRewardedListener {
        void onRewardedCompleted();
    }

    public RewardedAdsManager(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    public void setOnRewardedListener(OnRewardedListener onRewardedListener) {
        this.onRewardedListener = onRewardedListener;
    }

    /** Loads a rewarded ad and shows it; the reward adds its amount to the credit. */
    public void showAd() {
        // A new ad object on every call; nothing is kept between calls.
        final RewardedAd rewardedAd = new RewardedAd(activity, adUnitId);
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                rewardedAd.show(activity, new RewardedAdCallback() {
                    @Override
                    public void onUserEarnedReward(RewardItem reward) {
                        // Read-modify-write of the credit: with 2 stored and a reward amount of 1,
                        // 3 is written, and the listener then sees the updated value.
                        prefs.edit().putInt(CREDIT, prefs.getInt(CREDIT, 0) + reward.getAmount()).apply();
                        if (onRewardedListener != null) onRewardedListener.onRewardedCompleted();
                    }
                });
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                Toast.makeText(activity, R.string.no_video_ad, Toast.LENGTH_LONG).show();
            }
        });
    }

    public boolean hasPremiumConnection() {
        // Any positive count grants a premium connection, not only exactly 1.
        return prefs.getInt(CREDIT, 0) > 0;
    }

    public void deductPremiumConnectionCredit() {
        // Clamped at zero, so deducting with no credit stores 0 rather than -1.
        prefs.edit().putInt(CREDIT, Math.max(0, prefs.getInt(CREDIT, 0) - 1)).apply();
    }
}
