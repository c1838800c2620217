/*
 * Sends device commands and status reads for a device-list screen and reports each result back
 * through DeviceListListener. Every method builds a DeviceService from the shared BaseHttpMethod
 * singleton and runs the request on the io scheduler. It delivers results on the main thread and
 * binds the stream to the fragment lifecycle given at construction, so the stream is disposed when
 * that lifecycle ends. The three reLoad…State methods first check a user permission chosen by
 * type; when it is missing they show a toast and call no server. Each listener call is made from
 * the lambda handed to CommonSubscribe.newInstance.
 */
package com.brarato.service.model.impl;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.brarato.R;
import com.brarato.base.service.callback.CommonSubscribe;
import com.brarato.modules.device.service.api.DeviceService;
import com.brarato.modules.device.service.entity.response.DeviceLockStatusResponse;
import com.brarato.modules.device.service.entity.response.DeviceReloadResponse;
import com.brarato.service.manager.UserManager;
import com.brarato.service.model.BaseHttpMethod;
import com.brarato.service.model.interfaces.DeviceListModel;
import com.brarato.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DeviceListModelImpl implements DeviceListModel {

    /**
     * Used by CommonSubscribe and for the permission toasts and their string resources.
     */
    private Context context;

    /**
     * Bound to every request, so a response arriving after the fragment's lifecycle ends reaches
     * no listener.
     */
    private LifecycleProvider<FragmentEvent> provider;

    /**
     * Always called on the main thread because of observeOn.
     */
    private DeviceListListener deviceListListener;

    public DeviceListModelImpl(Context context, LifecycleProvider<FragmentEvent> provider, DeviceListListener deviceListListener){
        this.context = context;
        this.provider = provider;
        this.deviceListListener = deviceListListener;
    }

    @Override
    public void lockRemoteOpen(int deviceId) {

        // A fresh service proxy per call picks up the base URL current at that moment. The reply
        // value s is ignored; only success is reported.
        BaseHttpMethod.getInstance().create(DeviceService.class)
                .lockRemoteOpen(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance(context, s -> deviceListListener.lockRemoteOpenSuccess()));
    }

    @Override
    public void eleSwitchOn(int deviceId) {

        // Same chain as lockRemoteOpen; only the endpoint and the listener callback differ.
        BaseHttpMethod.getInstance().create(DeviceService.class)
                .eleSwitchOn(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance(context, s -> deviceListListener.eleSwitchOnSuccess()));
    }

    @Override
    public void eleSwitchOff(int deviceId) {

        // Same pattern, turning the electricity switch off.
        BaseHttpMethod.getInstance().create(DeviceService.class)
                .eleSwitchOff(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance(context, s -> deviceListListener.eleSwitchOffSuccess()));
    }

    @Override
    public void waterSwitchOn(int deviceId) {

        // Same pattern for the water switch; the response value is again discarded.
        BaseHttpMethod.getInstance().create(DeviceService.class)
                .waterSwitchOn(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance(context, s -> deviceListListener.waterSwitchOnSuccess()));
    }

    @Override
    public void waterSwitchOff(int deviceId) {

        BaseHttpMethod.getInstance().create(DeviceService.class)
                .waterSwitchOff(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance(context, s -> deviceListListener.waterSwitchOffSuccess()));
    }

    @Override
    public void hotWaterSwitchOn(int deviceId) {

        // Same pattern for the hot-water switch.
        BaseHttpMethod.getInstance().create(DeviceService.class)
                .hotWaterSwitchOn(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance(context, s -> deviceListListener.hotWaterSwitchOnSuccess()));
    }

    @Override
    public void hotWaterSwitchOff(int deviceId) {

        BaseHttpMethod.getInstance().create(DeviceService.class)
                .hotWaterSwitchOff(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance(context, s -> deviceListListener.hotWaterSwitchOffSuccess()));
    }

    @Override
    public void reLoadLockState(int deviceId) {

        // Unlike the switch calls, the parsed lock status body itself is passed on to the
        // listener.
        BaseHttpMethod.getInstance().create(DeviceService.class)
                .getLockStatus(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance(context, deviceLockStatusResponse -> deviceListListener.getLockStateSuccess(deviceLockStatusResponse)));
    }

    @Override
    public void reLoadEleState(int deviceId, int type) {
        // type 1 checks ELEMETER_F and any other value checks ELEMETER_O. For example, type 2
        // without ELEMETER_O shows the no-provide-power toast and sends nothing.
        if (type == 1) {
            if(!UserManager.getInstance().hasPermission("ELEMETER_F")){
                ToastUtils.showShort(context,context.getString(R.string.tip_no_close_power_permission));
                // Returning here means no request and no listener call at all.
                return;
            }
        } else {
            if(!UserManager.getInstance().hasPermission("ELEMETER_O")){
                ToastUtils.showShort(context,context.getString(R.string.tip_no_provide_power_permission));
                return;
            }
        }
        // type is carried through unchanged so the listener can tell which of the two actions the
        // reloaded state belongs to.
        BaseHttpMethod.getInstance().create(DeviceService.class)
                .getEleStatus(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance(context,
                        deviceReloadResponse -> deviceListListener.reLoadEleStateSuccess(type,deviceReloadResponse)));
    }

    /**
     * Same rule as reLoadEleState with WATERMETER_F / WATERMETER_O and the water permission
     * messages.
     */
    @Override
    public void reLoadWaterState(int deviceId, int type) {
        if (type == 1) {
            if(!UserManager.getInstance().hasPermission("WATERMETER_F")){
                ToastUtils.showShort(context,context.getString(R.string.tip_no_close_water_permission));
                return;
            }
        } else {
            if(!UserManager.getInstance().hasPermission("WATERMETER_O")){
                ToastUtils.showShort(context,context.getString(R.string.tip_no_provide_water_permission));
                return;
            }
        }
        // Reached only after the permission for this type has passed.
        BaseHttpMethod.getInstance().create(DeviceService.class)
                .getWaterStatus(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance(context,
                        deviceReloadResponse -> deviceListListener.reLoadWaterStateSuccess(type,deviceReloadResponse)));
    }

    /**
     * Same rule with HOTWATERMETER_F / HOTWATERMETER_O and the water permission messages.
     */
    @Override
    public void reLoadHotWaterState(int deviceId, int type) {
        if (type == 1) {
            if(!UserManager.getInstance().hasPermission("HOTWATERMETER_F")){
                ToastUtils.showShort(context,context.getString(R.string.tip_no_close_water_permission));
                return;
            }
        } else {
            if(!UserManager.getInstance().hasPermission("HOTWATERMETER_O")){
                ToastUtils.showShort(context,context.getString(R.string.tip_no_provide_water_permission));
                return;
            }
        }
        // Passes type through just as the electricity and water reloads do.
        BaseHttpMethod.getInstance().create(DeviceService.class)
                .getHotWaterStatus(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance(context,
                        deviceReloadResponse -> deviceListListener.reLoadHotWaterStateSuccess(type,deviceReloadResponse)));
    }

    /**
     * Callback contract for the owner of this model; in this class each method is called from the
     * success lambda of exactly one request above.
     */
    public interface DeviceListListener{

        void lockRemoteOpenSuccess();

        void eleSwitchOnSuccess();

        void eleSwitchOffSuccess();

        void waterSwitchOnSuccess();

        void waterSwitchOffSuccess();

        void hotWaterSwitchOnSuccess();

        void hotWaterSwitchOffSuccess();

        /**
         * Receives the parsed body returned by getLockStatus.
         */
        void getLockStateSuccess(DeviceLockStatusResponse deviceLockStatusResponse);

        /**
         * type is the value passed to reLoadEleState, unchanged.
         */
        void reLoadEleStateSuccess(int type,DeviceReloadResponse deviceReloadResponse);

        void reLoadWaterStateSuccess(int type,DeviceReloadResponse deviceReloadResponse);

        void reLoadHotWaterStateSuccess(int type,DeviceReloadResponse deviceReloadResponse);

    }
}
