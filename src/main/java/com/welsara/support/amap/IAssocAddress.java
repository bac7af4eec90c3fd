/*
 * Describes an address that can be geocoded: its owner, query text, current coordinates and change
 * flag.
 */
package com.welsara.support.amap;

public interface IAssocAddress {
    int tableId();

    int assocId();

    int assocType();

    String name();

    String city();

    String address();

    double latitude();

    double longitude();

    /*
     * 地址修改后，要重新获取坐标
     */
    boolean addressChanged();

}
