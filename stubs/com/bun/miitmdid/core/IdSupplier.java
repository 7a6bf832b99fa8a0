// Stand-in for the device-id supplier: tells whether the device offers an OAID and gives it.
package com.bun.miitmdid.core;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
