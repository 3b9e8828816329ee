/*
 * Holds one USB device's identity strings together with the mutable row state that the device list
 * shows and edits: selection, whether it may be activated, a state code and a message. Equality
 * and hashing use only deviceName, product, manufacturer and serial, so the UsbDevice handle, the
 * connection and all row state play no part in matching two entries.
 */
package com.dormelin.main.adapter;

import android.hardware.usb.UsbDevice;

import java.util.Objects;

import app.util.ByteSink;

public class DeviceInfo {
    public  String manufacturer;
    public  String product;
    public  String serial;
    public  int productId;
    public  UsbDevice device;
    public String deviceName;
    public String label;
    public ByteSink connection;
    public int quantity = 1;
    public boolean selected = false;
    public boolean canActivate = true;
    public int activeState = 0;  // activation state shown in the list, 0 to 4
    public String stateMessage = "";


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceInfo dInfo = (DeviceInfo) o;
        return Objects.equals(deviceName, dInfo.deviceName) &&
                Objects.equals(product, dInfo.product) &&
                Objects.equals(manufacturer, dInfo.manufacturer) &&
                Objects.equals(serial, dInfo.serial);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceName, product, manufacturer, serial);
    }

    @Override
    public String toString() {
        // Both branches of the conditional add an empty string, so the result is serial,
        // deviceName, manufacturer and product joined by single spaces, with any null field
        // printed as "null".
        return (device!=null ? "":"")+serial+" "+deviceName+" "+manufacturer+" "+product;
    }
}
