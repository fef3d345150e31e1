package com.common.tool.ControlCode.hardware;

import android.bluetooth.BluetoothAdapter;

/** The phone's Bluetooth adapter (null on a phone without one). */
public class BluetoothHelper {
    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * False when the phone has no adapter (field null) as well as when Bluetooth is off.
     */
    public boolean isOn() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }
}
