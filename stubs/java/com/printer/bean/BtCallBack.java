package com.printer.bean;

import android.content.Intent;

/**
 * Bluetooth events forwarded by BtBroadcastReceiver, each with the broadcast intent unchanged.
 */
public interface BtCallBack {

    /** BluetoothAdapter.ACTION_STATE_CHANGED */
    void stateChanged(Intent intent);

    /** BluetoothAdapter.ACTION_DISCOVERY_STARTED */
    void discoveryStarted(Intent intent);

    /** BluetoothAdapter.ACTION_DISCOVERY_FINISHED */
    void discoveryFinished(Intent intent);

    /** BluetoothDevice.ACTION_FOUND */
    void found(Intent intent);

    /** BluetoothDevice.ACTION_BOND_STATE_CHANGED */
    void boundStateChanged(Intent intent);

    /** BluetoothDevice.ACTION_PAIRING_REQUEST */
    void pairingRequest(Intent intent);
}
