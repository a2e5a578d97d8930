/*
 * Stand-in for the OAID SDK (a device service, not served by any registry): only the members that
 * MsaHelper calls. The OAID comes from the system property msa.oaid; without it, not supported.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    /** Answers the listener later, on the main looper; returns 0 when the request is taken. */
    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        final String oaid = System.getProperty("msa.oaid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSupport(new IdSupplier() {
                    @Override
                    public boolean isSupported() {
                        return oaid != null && !oaid.isEmpty();
                    }

                    @Override
                    public String getOAID() {
                        return isSupported() ? oaid : "";
                    }
                });
            }
        });
        return 0;
    }
}
