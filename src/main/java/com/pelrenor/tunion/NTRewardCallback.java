/*
 * Receives rewarded video events; errors arrive as an integer code and a message.
 */
package com.pelrenor.tunion;

public interface NTRewardCallback {

    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onReward();

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onError(int code, String msg);

}
