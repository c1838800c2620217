/*
 * Sends each device command as a network request and reports success back through a listener.
 * Every method gets the service from BaseHttpMethod's shared instance, runs the request on the io
 * scheduler, delivers the result on the Android main thread, and binds the stream to the fragment
 * lifecycle given at construction. Only success reaches DeviceListListener; no failure callback is
 * passed to CommonSubscribe. Each int argument is handed unchanged to the matching DeviceService
 * call.
 */
package com.brarato.modules.device.service.present;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.brarato.service.model.BaseHttpMethod;
import com.brarato.base.service.callback.CommonSubscribe;
import com.brarato.modules.device.service.api.DeviceService;
import com.brarato.modules.device.service.entity.response.DeviceLockStatusResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DeviceListModelImpl implements DeviceListModel {

    /**
     * Lifecycle every request is bound to; it is dereferenced on each call, so it must be set
     * before any command runs.
     */
    private LifecycleProvider<FragmentEvent> provider;

    /**
     * Receives the success callbacks, always on the main thread because of observeOn.
     */
    private DeviceListListener deviceListListener;

    /**
     * Both references are kept as given and used by every command method.
     */
    public DeviceListModelImpl(LifecycleProvider<FragmentEvent> provider, DeviceListListener deviceListListener) {
        this.provider = provider;
        this.deviceListListener = deviceListListener;
    }

    @Override
    public void lockRemoteOpen(int itemId) {
        // The response body is ignored here; its arrival is what triggers lockRemoteOpenSuccess.
        BaseHttpMethod.getInstance().create(DeviceService.class)
                .lockRemoteOpen(itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance((Object response) -> deviceListListener.lockRemoteOpenSuccess()));
    }

    /**
     * The interface names this argument pos, but it is passed to the service as the device id, as
     * in the other switch methods.
     */
    @Override
    public void eleSwitchOn(int id) {
        BaseHttpMethod.getInstance().create(DeviceService.class)
                .eleSwitchOn(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance((response) -> deviceListListener.eleSwitchOnSuccess()));
    }

    @Override
    public void eleSwitchOff(int id) {
        BaseHttpMethod.getInstance().create(DeviceService.class)
                .eleSwitchOff(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance((response) -> deviceListListener.eleSwitchOffSuccess()));
    }

    @Override
    public void waterSwitchOn(int id) {
        BaseHttpMethod.getInstance().create(DeviceService.class)
                .waterSwitchOn(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance((response) -> deviceListListener.waterSwitchOnSuccess()));
    }

    @Override
    public void waterSwitchOff(int id) {
        BaseHttpMethod.getInstance().create(DeviceService.class)
                .waterSwitchOff(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance((response) -> deviceListListener.waterSwitchOffSuccess()));
    }

    @Override
    public void hotWaterSwitchOn(int id) {
        BaseHttpMethod.getInstance().create(DeviceService.class)
                .hotWaterSwitchOn(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance((response) -> deviceListListener.hotWaterSwitchOnSuccess()));
    }

    @Override
    public void hotWaterSwitchOff(int id) {
        BaseHttpMethod.getInstance().create(DeviceService.class)
                .hotWaterSwitchOff(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance((response) -> deviceListListener.hotWaterSwitchOffSuccess()));
    }

    /**
     * Unlike the switch commands, this hands the parsed lock-status response to the listener
     * instead of dropping it.
     */
    @Override
    public void reLoadLockState(int id) {
        BaseHttpMethod.getInstance().create(DeviceService.class)
                .getLockStatus(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance((response) -> deviceListListener.getLockStateSuccess(response)));
    }

    /**
     * Implemented by the owner of this model; one method per command, called after that command's
     * request succeeds.
     */
    public interface DeviceListListener {

        void lockRemoteOpenSuccess();

        void eleSwitchOnSuccess();

        void eleSwitchOffSuccess();

        void waterSwitchOnSuccess();

        void waterSwitchOffSuccess();

        void hotWaterSwitchOnSuccess();

        void hotWaterSwitchOffSuccess();

        void getLockStateSuccess(DeviceLockStatusResponse response);

    }


}
