// Stand-in for the device id service's id holder type.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
