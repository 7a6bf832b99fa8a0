// Stand-in for the device-id listener: receives the supplier once the query ends.
package com.bun.miitmdid.core;

public interface IdListener {
    void onResult(boolean isSupported, IdSupplier supplier);
}
