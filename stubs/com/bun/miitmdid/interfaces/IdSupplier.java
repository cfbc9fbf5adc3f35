// Stand-in for the MSA device id SDK (com.bun.miitmdid), a device vendor's SDK that is not served:
// only the members this project calls.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    boolean isSupported();

    String getOAID();
}
