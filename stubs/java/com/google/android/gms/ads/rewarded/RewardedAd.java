package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Stand-in for Google Mobile Ads' rewarded ad. No ad service runs here: a load takes the next
 * reward that a test handed in through offer(), and fails with no fill when there is none;
 * showing the ad grants that reward at once.
 */
public class RewardedAd {
    private static final Queue<RewardItem> OFFERED = new ArrayDeque<>();
    private RewardItem reward;

    public RewardedAd(Context context, String adUnitId) {
    }

    /** Hands the next load a rewarded ad; only tests call this. */
    public static synchronized void offer(RewardItem reward) {
        OFFERED.add(reward);
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        synchronized (RewardedAd.class) {
            reward = OFFERED.poll();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (reward != null) {
                    callback.onRewardedAdLoaded();
                } else {
                    callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }


    /**
     * Grants the reward with no opened or closed event; Google Mobile Ads calls onRewardedAdOpened
     * and onRewardedAdClosed around it.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        if (reward != null) {
            RewardItem earned = reward;
            reward = null;
            callback.onUserEarnedReward(earned);
        }
    }
}
