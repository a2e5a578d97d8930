package com.pelrenor.tunion;

/**
 * Events passed on by NTInters, the ad's and its video's. onNoAD and onVideoError receive the SDK
 * error code and message.
 */
public interface NTIntersCallback {

    void onNoAD(int code, String msg);

    void onADReceive();

    void onVideoCached();

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();

    void onVideoInit();

    void onVideoLoading();

    void onVideoReady();

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(int code, String msg);

    void onVideoPageOpen();

    void onVideoPageClose();

}
