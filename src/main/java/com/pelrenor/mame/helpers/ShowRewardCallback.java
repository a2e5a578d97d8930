package com.pelrenor.mame.helpers;

/**
 * Told by AppContext which ad SDK shows the next Reward ad: Pangle, Kuaishou or GDT.
 */
public interface ShowRewardCallback {
    void showPReward();

    void showKReward();

    void showTReward();
}
