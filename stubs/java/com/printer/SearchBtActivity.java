package com.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Printer picker: lists the paired Bluetooth devices and those a search finds, lets the user tick
 * one or more, and returns them with RESULT_OK as a ParcelableArrayList extra named
 * {@link #EXTRA_DEVICES} ("BluetoothDevice"). Start it with startActivityForResult.
 */
public class SearchBtActivity extends SearchBtOnReceiverActivity {

    public static final String EXTRA_DEVICES = "BluetoothDevice";

    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<BluetoothDevice> listAdapter;
    private ListView listView;
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择打印机");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        statusView = new TextView(this);
        statusView.setPadding(dp(16), dp(12), dp(16), dp(12));
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        root.addView(statusView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listAdapter = new ArrayAdapter<BluetoothDevice>(this, android.R.layout.simple_list_item_multiple_choice, devices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                BluetoothDevice device = getItem(position);
                String name = TextUtils.isEmpty(device.getName()) ? "未知设备" : device.getName();
                String bonded = device.getBondState() == BluetoothDevice.BOND_BONDED ? "（已配对）" : "";
                row.setText(name + bonded + "\n" + device.getAddress());
                return row;
            }
        };
        listView.setAdapter(listAdapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        Button search = new Button(this);
        search.setText("重新搜索");
        search.setOnClickListener(v -> requestOpenBluetooth());
        buttons.addView(search, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> returnSelection());
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        addBondedDevices();
        requestOpenBluetooth();
    }

    private void addBondedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                addDevice(device);
            }
        }
    }

    private void addDevice(BluetoothDevice device) {
        if (device != null && !devices.contains(device)) {
            devices.add(device);
            listAdapter.notifyDataSetChanged();
        }
    }

    private void returnSelection() {
        ArrayList<BluetoothDevice> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < devices.size(); i++) {
            if (checked.get(i)) {
                selected.add(devices.get(i));
            }
        }
        if (selected.isEmpty()) {
            Toast.makeText(this, "请选择打印机", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_DEVICES, selected));
        finish();
    }

    @Override
    public void stateChanged(Intent intent) {
        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
            addBondedDevices();
        }
    }

    @Override
    public void discoveryStarted(Intent intent) {
        statusView.setText("正在搜索蓝牙设备…");
    }

    @Override
    public void discoveryFinished(Intent intent) {
        statusView.setText("搜索完成，共" + devices.size() + "台设备");
    }

    @Override
    public void found(Intent intent) {
        addDevice(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
    }

    @Override
    public void boundStateChanged(Intent intent) {
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void pairingRequest(Intent intent) {
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
