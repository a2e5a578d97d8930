/*
 * Fills a fresh DisplayMetrics from the activity's default display and hands back its width and
 * height in pixels, width first.
 */
package com.pelrenor.mame.helpers;

import android.app.Activity;
import android.util.DisplayMetrics;

public class UIUtils {

    /**
     * 获取屏幕宽高（像素）
     * @param activity 所属Activity
     * @return {widthPixels, heightPixels}
     */
    public static int[] phoneDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
