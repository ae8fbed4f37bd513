// Stand-in for the maker's ad library (not served by any registry; no ads here): reward videos.
// No video is shown; the reward is granted at once.
package com.missu.addam;

import android.app.Activity;

public class RewardVideoHelper {

    public interface IRewardListener {
        void onReward();
    }

    public static void showRewardVideo(String adId, IRewardListener listener, Activity activity) {
        listener.onReward();
    }
}
