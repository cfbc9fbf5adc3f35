// Stand-in for the MSA device id SDK (com.bun.miitmdid): the listener as OaidFetcher implements it.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void O8〇oO8〇88(IdSupplier idSupplier);
}
