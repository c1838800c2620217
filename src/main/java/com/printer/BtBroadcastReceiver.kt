/*
 * Forwards Bluetooth adapter and device broadcasts to a BtCallBack, with one callback method per
 * action and the raw intent passed through. Null intents and empty actions are dropped, and any
 * other action is ignored.
 */
package com.printer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.printer.bean.BtCallBack

/**
 * The receiver only routes intents; which of these actions arrive depends on the IntentFilter it
 * is registered with.
 */
class BtBroadcastReceiver(private val btCallBack:BtCallBack) : BroadcastReceiver(){
    override fun onReceive(context: Context?, intent:Intent?) {
        if(intent != null){
            val action = intent.action

            // A null or empty action cannot match any branch, so return before the dispatch.
            if(TextUtils.isEmpty(action)) return

            when(action){
                BluetoothAdapter.ACTION_STATE_CHANGED -> btCallBack.stateChanged(intent)
                BluetoothAdapter.ACTION_DISCOVERY_STARTED -> btCallBack.discoveryStarted(intent)
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> btCallBack.discoveryFinished(intent)
                BluetoothDevice.ACTION_FOUND -> btCallBack.found(intent)
                BluetoothDevice.ACTION_BOND_STATE_CHANGED ->btCallBack.boundStateChanged(intent)
                BluetoothDevice.ACTION_PAIRING_REQUEST ->btCallBack.pairingRequest(intent)
            }
        }
    }
}
