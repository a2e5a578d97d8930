/*
 * Stand-in for the OAID SDK (a device service, not served by any registry): only the members that
 * MsaHelper calls. The OAID comes from the system property msa.oaid; without it, not supported.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
