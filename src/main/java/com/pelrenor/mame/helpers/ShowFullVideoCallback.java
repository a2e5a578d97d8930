package com.pelrenor.mame.helpers;

/**
 * Told by AppContext which ad SDK shows the next FullVideo ad: Pangle, Kuaishou or GDT.
 */
public interface ShowFullVideoCallback {
    void showPInters();

    void showKInters();

    void showTInters();
}
