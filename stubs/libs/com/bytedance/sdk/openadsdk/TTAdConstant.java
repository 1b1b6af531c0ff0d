/*
 * Stand-in for the Pangle ad SDK (not served): constants the app passes in requests.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int VERTICAL = 1;

    enum RitScenes {
        GAME_GIFT_BONUS,
        HOME_OPEN_BONUS
    }
}
