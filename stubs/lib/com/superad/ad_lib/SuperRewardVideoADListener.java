// Stand-in for the superad ad SDK (com.superad.ad_lib): the listener of a reward video ad.
package com.superad.ad_lib;

import java.util.Map;

public interface SuperRewardVideoADListener {

    void onADLoad();

    void onADShow();

    void onReward(Map<String, Object> data);

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onError(Object error);

    void onAdTypeNotSupport();
}
