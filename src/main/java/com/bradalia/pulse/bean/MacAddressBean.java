package com.bradalia.pulse.bean;

import org.litepal.crud.DataSupport;

/**
 * A band address that was ever bound (LitePal table, one row per address).
 */
public class MacAddressBean extends DataSupport {
    private String macAddress;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
