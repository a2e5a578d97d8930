package com.pelrenor.tunion;

/**
 * Events passed on by NTBanner. onNoAD receives the SDK error code and message.
 */
public interface NTBannerCallback {

    void onNoAD(int code, String msg);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();

}
