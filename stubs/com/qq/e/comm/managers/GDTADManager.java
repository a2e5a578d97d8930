/* Stand-in for the Tencent GDT ad SDK (not served by any registry): only the members this project calls. */
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

/**
 * Keeps the app id given to initWith. Loads answer "not initialised" until a non-empty app id is set.
 */
public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    Context context;
    String appId;

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void initWith(Context context, String appId) {
        this.context = context;
        this.appId = TextUtils.isEmpty(appId) ? null : appId;
    }
}
