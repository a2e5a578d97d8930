/*
 * Stand-in for the Pangle ad SDK (not served by any registry): only the members this project calls.
 * Not the real library; loads fill at once and callbacks are posted to the main looper.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int VERTICAL = 1;
}
