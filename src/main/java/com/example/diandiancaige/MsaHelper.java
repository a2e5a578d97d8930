package com.example.diandiancaige;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Asks the device's OAID service without blocking and holds its answer. Until the answer comes, and
 * on a device that does not support it, the OAID is "".
 */
public class MsaHelper implements IIdentifierListener {
  private volatile String oaid = "";

  public void getDeviceIds(Context context) {
    MdidSdkHelper.InitSdk(context, true, this);
  }

  @Override
  public void onSupport(IdSupplier supplier) {
    if (supplier != null && supplier.isSupported()) {
      oaid = supplier.getOAID();
    }
  }

  public String getOAID() {
    return oaid;
  }
}
