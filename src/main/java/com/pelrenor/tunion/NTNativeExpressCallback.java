/*
 * Receives native express ad events; a no-fill arrives as an integer code and a message.
 */
package com.pelrenor.tunion;

public interface NTNativeExpressCallback {

    void onADLoaded();

    void onNoAD(int code, String msg);

    void onRenderFail();

    void onRenderSuccess();

    void onADExposure();

    void onADClicked();

    void onADClosed();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();

}
