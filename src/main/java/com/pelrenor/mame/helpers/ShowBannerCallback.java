package com.pelrenor.mame.helpers;

/**
 * Told by AppContext which ad SDK shows the next Banner ad: Pangle, Kuaishou or GDT.
 */
public interface ShowBannerCallback {
    void showPBanner();

    void showKBanner();

    void showTBanner();
}
