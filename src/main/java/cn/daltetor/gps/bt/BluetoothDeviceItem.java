/*
 * Wraps a Bluetooth device with its owning activity so a list or spinner can show it through
 * toString: the device name, the address when the name is empty, or "<empty>" when the device or
 * its name is null.
 */
package cn.daltetor.gps.bt;

import android.bluetooth.BluetoothDevice;

class BluetoothDeviceItem {
    final DaltetorGpsBTActivity activity;
    BluetoothDevice device;

    public BluetoothDeviceItem(DaltetorGpsBTActivity activity, BluetoothDevice device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public String toString() {
        String text;
        if (this.device == null) {
            text = "<empty>";
        } else {
            String name = this.device.getName();
            if (name == null) {
                text = "<empty>";
            } else {
                String text3 = name.equals("") ? this.device.getAddress() : name;
                text = text3;
            }
        }
        return text;
    }
}
