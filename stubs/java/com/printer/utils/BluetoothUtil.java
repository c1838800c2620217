package com.printer.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

/**
 * Bluetooth connection helper for ESC/POS printers.
 */
public class BluetoothUtil {

    /** Serial port profile, which Bluetooth receipt printers speak. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Opens a serial connection to device; blocks, so call it off the main thread. Returns the
     * socket, which is not connected if the printer did not answer.
     *
     * @throws IOException if no socket could be created for the device
     */
    public static BluetoothSocket connectDevice(BluetoothDevice device) throws IOException {
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A running discovery slows the connection down badly.
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
        try {
            socket.connect();
        } catch (IOException e) {
            socket.close();
        }
        return socket;
    }
}
