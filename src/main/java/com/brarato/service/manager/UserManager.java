/*
 * Holds the logged-in session as one process-wide object: the user, permission codes, employees,
 * department levels, setting items and server preferences. Each value lives in a field and is also
 * saved through ObjectWriter under a fixed key, so the getters can reload it lazily after a
 * restart. A login for user type 2 or 3, or a token refresh, calls refreshRequests, which starts
 * independent background requests whose results overwrite both the fields and the saved copies.
 * Shared lookup tables are reloaded into LitePal only for keys whose server hash has changed, each
 * table being emptied before it is refilled, and city areas are fetched after the city list is
 * written. All subscriptions go into one CompositeDisposable that logout clears, and static
 * helpers at the end build contract form options from the cached preferences.
 */
package com.brarato.service.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.brarato.app.LocalApplication;
import com.brarato.form.model.helpers.Convert;
import com.brarato.modules.message.service.api.MessageService;
import com.brarato.modules.usercenter.service.api.LoginService;
import com.brarato.modules.usercenter.service.entity.response.Employee;
import com.brarato.modules.usercenter.service.entity.response.PermissionResponse;
import com.brarato.modules.usercenter.service.entity.response.User;
import com.brarato.modules.wallet.service.api.WalletService;
import com.brarato.modules.wallet.service.enity.response.DepartLevelResponse;
import com.brarato.service.api.GoodsDeliveryService;
import com.brarato.service.api.SettingsService;
import com.brarato.service.converter.GsonResponseBodyConverterCityArea;
import com.brarato.service.converter.GsonResponseBodyConverterSettingsList;
import com.brarato.service.converter.MyGsononverterFactory;
import com.brarato.service.entity.litepal.BankData;
import com.brarato.service.entity.litepal.ChannelData;
import com.brarato.service.entity.litepal.CityAreaData;
import com.brarato.service.entity.litepal.CityAreaRoadData;
import com.brarato.service.entity.litepal.CityData;
import com.brarato.service.entity.litepal.ConfigData;
import com.brarato.service.entity.litepal.CountryData;
import com.brarato.service.entity.litepal.DemandHouseTypeData;
import com.brarato.service.entity.litepal.DemandPointData;
import com.brarato.service.entity.litepal.FlatmateTypeData;
import com.brarato.service.entity.litepal.HouseModelData;
import com.brarato.service.entity.litepal.HouseStateData;
import com.brarato.service.entity.litepal.IdCardTypeData;
import com.brarato.service.entity.litepal.IdentifiableModel;
import com.brarato.service.entity.litepal.JobData;
import com.brarato.service.entity.litepal.LivingCostTypeData;
import com.brarato.service.entity.litepal.OrientationData;
import com.brarato.service.entity.litepal.RoomTypeData;
import com.brarato.service.entity.litepal.SettingHashData;
import com.brarato.service.entity.response.CityAreaResponse;
import com.brarato.service.entity.response.PostEmployeeResponse;
import com.brarato.service.entity.response.PreferencesResponse;
import com.brarato.service.entity.response.SettingItem;
import com.brarato.service.entity.response.SettingsListResponse;
import com.brarato.service.model.BaseHttpMethod;
import com.brarato.ui.activity.login.LoginActivity;
import com.brarato.ui.form.model.CycleModel;
import com.brarato.utils.EmptyUtils;
import com.brarato.utils.LogUtil;
import com.brarato.utils.ObjectWriter;
import com.brarato.utils.SharedPreferencesUtils;
import com.brarato.utils.ToastUtils;

import io.reactivex.Emitter;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import retrofit2.Response;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;
import org.litepal.crud.callback.SaveCallback;

public class UserManager {
    /**
     * Holds every subscription started by the refresh and write methods so that
     * doCleanWorkAfterLogout can dispose them all at once; CompositeDisposable.clear leaves the
     * bag usable for the next login.
     */
    private CompositeDisposable disposableBag = new CompositeDisposable();
    /**
     * Created eagerly when the class loads, so getInstance needs no null check and every caller
     * shares this one instance.
     */
    private static UserManager manager = new UserManager();
    /**
     * In-memory copies of values that are also stored by ObjectWriter; null means not yet loaded
     * in this process, and the matching getter then tries the saved copy.
     */
    private User currentUser;
    private List<Employee> employees;
    private List<SettingItem> settingItems;
    private List<List<DepartLevelResponse>> departLevel;
    /**
     * ObjectWriter key for the department levels, written by refreshDepartLevel and read by
     * getDepartLevel.
     */
    public static final String SP_DEPARTLEVEL = "object_departLevel";

    /**
     * Built once by feeOnFlCycleList or feeOnFmCycleList and returned on every later call, so all
     * callers share the same list instance.
     */
    private List<IdentifiableModel> feeOnFlCycleList;
    private List<IdentifiableModel> feeOnFmCycleList;

    /**
     * Server preferences from getPreferences, kept in memory and under obj_preference; the static
     * option helpers below read from it.
     */
    private PreferencesResponse preference;

    public static synchronized UserManager getInstance() {
        return manager;
    }

    /**
     * Private, so the eagerly created manager field is the only instance.
     */
    private UserManager() {
    }

    /**
     * Loaded from obj_permissionCodes on first use, replaced by refreshPermissionCode and reset to
     * null on logout.
     */
    private PermissionResponse permissionCodes;

    /**
     * True when the code list holds SUPER or the given code. If neither memory nor disk has a
     * permission object, it starts re-login and returns false; a loaded object whose code list is
     * null also gives false, but without re-login.
     */
    public boolean hasPermission(String code) {
        if (permissionCodes == null) {
            // The saved copy is read only while the field is null; once found, it is kept until
            // logout resets the field.
            permissionCodes = (PermissionResponse) ObjectWriter.read(LocalApplication.getContext(), "obj_permissionCodes");
        }
        if (permissionCodes == null) {
            // Every call made while nothing is found runs this again, so several permission checks
            // in a row each show a toast and start LoginActivity.
            reLoginByPermissionFailed();
            return false;
        } else {
            List<String> codeList = permissionCodes.getCodeList();
            // Example: codes ["A","B"] with code "B" gives true and with "C" gives false; a list
            // that holds SUPER gives true for every code.
            return codeList != null && (codeList.contains("SUPER") || codeList.contains(code));
        }
    }

    /**
     * Reads the same cached permission object as hasPermission, with the same re-login fallback.
     */
    public int discountPermission() {
        if (permissionCodes == null) {
            permissionCodes = (PermissionResponse) ObjectWriter.read(LocalApplication.getContext(), "obj_permissionCodes");
        }
        if (permissionCodes == null) {
            reLoginByPermissionFailed();
            return 0;
        }
        // The server value is returned as it is; 0 is also what the path without permissions
        // returns.
        return permissionCodes.getDiscountType();
    }

    /**
     * Uses the same lookup and re-login path as hasPermission, but only the SUPER code counts.
     */
    public boolean isSuperPermission() {
        if (permissionCodes == null) {
            permissionCodes = (PermissionResponse) ObjectWriter.read(LocalApplication.getContext(), "obj_permissionCodes");
        }
        if (permissionCodes == null) {
            reLoginByPermissionFailed();
            return false;
        } else {
            List<String> codeList = permissionCodes.getCodeList();
            return codeList != null && codeList.contains("SUPER");
        }
    }

    /**
     * 获取当前 User
     */
    public User getCurrentUser() {
        // A disk miss returns a new empty User that is not cached, so each later call tries the
        // disk again; callers cannot tell a missing user from one whose fields are unset.
        if (currentUser == null) {
            Object o = ObjectWriter.read(LocalApplication.getContext(), "obj_user");
            if (o != null && o instanceof User) {
                currentUser = (User) o;
                return currentUser;
            } else {
                return new User();
            }
        }

        return currentUser;
    }

    /**
     * True only when isFl is false, the fm span-fixed flag in the preferences is 1, and the user's
     * superflag is not 1. Example: isFl false, flag 1 and superflag 0 gives true; superflag 1
     * gives false.
     */
    public boolean isOpenContractFixed(boolean isFl) {
        return !isFl
                && getPreference().getContractCheck().getFmSpanFixed() == 1
                && getCurrentUser().getSuperflag() != 1;
    }

    /**
     * The body never returns null in spite of the annotation: a disk miss gives a new empty
     * PreferencesResponse, which is not cached, so later calls look at the disk again.
     */
    @Nullable
    public PreferencesResponse getPreference() {
        if (preference == null) {
            Object obj = ObjectWriter.read(LocalApplication.getContext(), "obj_preference");
            if (obj != null && obj instanceof PreferencesResponse) {
                preference = (PreferencesResponse) obj;
                return preference;
            } else {
                return new PreferencesResponse();
            }
        }
        return preference;
    }

    /**
     * When loaded, the cached list itself is returned, so changes to it alter the shared state. A
     * miss or an empty saved list gives a new empty list and caches nothing.
     */
    public List<Employee> getEmployees() {
        if (employees == null) {
            List<Employee> employeeList = (List<Employee>) ObjectWriter.read(LocalApplication.getContext(), "obj_employees");
            if (employeeList != null && !employeeList.isEmpty()) {
                employees = employeeList;
                return employees;
            } else {
                return new ArrayList<>();
            }
        } else {
            return employees;
        }
    }

    /**
     * The employees grouped by post, for a two-column picker: first the posts (id and originId are
     * the post id), then the employees (originId and id are the employee id, parentId the post id).
     */
    public kotlin.Pair<List<PostEmployeeResponse>, List<PostEmployeeResponse>> getPostEmployees() {
        // Example: employees A and B, both in post 5, give one post entry with id "5" and two
        // people entries whose parentId is "5".
        List<PostEmployeeResponse> posts = new ArrayList<>();
        List<PostEmployeeResponse> people = new ArrayList<>();
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (Employee employee : getEmployees()) {
            String postId = String.valueOf(employee.getPostId());
            // Set.add returns false for a post id already seen, so each post appears once, in the
            // order its first employee appears.
            if (seen.add(employee.getPostId())) {
                posts.add(new PostEmployeeResponse(postId, employee.getPostName(), postId, ""));
            }
            String employeeId = String.valueOf(employee.getEmployeeId());
            people.add(new PostEmployeeResponse(employeeId, employee.getFirstName(), employeeId, postId));
        }
        return new kotlin.Pair<>(posts, people);
    }

    /**
     * Uses the same lazy disk read as getEmployees. The lists from refreshDepartLevel already
     * begin with the 不限 entry, so this never adds it again.
     */
    public List<List<DepartLevelResponse>> getDepartLevel() {
        if (departLevel == null) {
            List<List<DepartLevelResponse>> departLevelList = (List<List<DepartLevelResponse>>) ObjectWriter.read(LocalApplication.getContext(), SP_DEPARTLEVEL);
            if (departLevelList != null && !departLevelList.isEmpty()) {
                departLevel = departLevelList;
                return departLevel;
            } else {
                return new ArrayList<>();
            }
        } else {
            return departLevel;
        }
    }

    /**
     * The department levels for pickers that offer "不限": each level list already starts with it
     * (see refreshDepartLevel).
     */
    public List<List<DepartLevelResponse>> getDepartLevelWithNoLimit() {
        // Returns the same list object as getDepartLevel, not a copy.
        return getDepartLevel();
    }

    /**
     * Follows the same pattern as getEmployees, under the key obj_settingItem.
     */
    public List<SettingItem> getSettingItems() {
        if (settingItems == null) {
            List<SettingItem> settingItemList = (List<SettingItem>) ObjectWriter.read(LocalApplication.getContext(), "obj_settingItem");
            if (settingItemList != null && !settingItemList.isEmpty()) {
                settingItems = settingItemList;
                return settingItems;
            } else {
                return new ArrayList<>();
            }
        } else {
            return settingItems;
        }
    }

    /**
     * Reads only the two fields, not the saved copies, so it returns null until getEmployees and
     * getCurrentUser, or a refresh, have filled both fields.
     */
    public Employee getDefaultEmployee() {
        if (employees == null || currentUser == null) {
            return null;
        } else {
            for (Employee employee : employees) {
                if (employee.getEmployeeId() == currentUser.getEmployeeId()) {
                    return employee;
                }
            }
            // Example: if current employee id 12 is not in the list, the first employee is
            // returned; an empty list gives null.
            return employees.isEmpty() ? null : employees.get(0);
        }
    }

    /**
     * 登录
     */
    public Observable<User> login(Map<String, Object> parameters) {
        // Nothing runs until the caller subscribes. The user is delivered on the main thread, and
        // doOnNext stores it and starts the refreshes before subscribers receive it.
        return BaseHttpMethod.getInstance().create(LoginService.class).login(parameters)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::doNextStepAfterLoginSucceed);
    }

    private void doNextStepAfterLoginSucceed(@NonNull User user) {
        // The token is saved for every user type; only types 2 and 3 go on to become the current
        // user and start the refreshes.
        SharedPreferencesUtils.put(LocalApplication.getContext(), "KEY_TOKEN", user.getAccess_token());
        user.getStatus();
        // Other user types reach the empty default, so the token stays saved but no user,
        // permissions or settings are stored.
        switch (user.getUserType()) {
            case 2:
            case 3:
                currentUser = user;
                ObjectWriter.write(LocalApplication.getContext(), user, "obj_user");
                refreshRequests();

                break;
            default:
        }
    }

    /**
     * Each step starts its own request with no order between them, and results arrive in whatever
     * order the server answers. A failure in one is logged and does not stop the others;
     * refreshCommonInformation reads LitePal on the calling thread before its request starts.
     */
    private void refreshRequests() {

        // 获取 permission Code

        refreshPermissionCode();

        // 获取 Employee

        refreshEmployee();

        // 获取 部门级别

        refreshDepartLevel();

        // 获取 公共信息

        refreshCommonInformation();

        // 获取 SettingItem 列表

        refreshSettingItem();

        // 刷新 JPushId

        refreshJPushId();
    }

    /**
     * On success, each returned level list gets a placeholder 不限 entry at index 0 before the whole
     * structure replaces the field and the saved copy. On failure the earlier values stay.
     */
    private void refreshDepartLevel() {
        Map<String, Object> departLevelMap = new HashMap<>();
        departLevelMap.put("showEmployee", 1);
        departLevelMap.put("leafEmployee", 1);
        departLevelMap.put("selfLimit", 1);
        // No observeOn is applied, so the field is written on an io thread.
        disposableBag.add(BaseHttpMethod.getInstance().create(WalletService.class).getDepartLevel(departLevelMap)
                .subscribeOn(Schedulers.io())
                .subscribe(departLevelResponses -> {
                    departLevel = departLevelResponses;
                    for (List<DepartLevelResponse> departLevelResponse : departLevel) {
                        // Inserting at index 0 moves the real entries along by one, so pickers see
                        // the placeholder first. The lists from the response must accept add.
                        departLevelResponse.add(0, new DepartLevelResponse("0", "0", "0", "不限", 0, "0", "0", true));
                    }
                    ObjectWriter.write(LocalApplication.getContext(), departLevel, SP_DEPARTLEVEL);
                }, LogUtil::wsl));
    }

    /**
     * Replaces both the field and obj_permissionCodes on an io thread, so later hasPermission
     * calls use the new codes.
     */
    private void refreshPermissionCode() {
        disposableBag.add(BaseHttpMethod.getInstance().create(LoginService.class).permissionCode()
                .subscribeOn(Schedulers.io())
                .subscribe(permissionResponse -> {
                    permissionCodes = permissionResponse;
                    ObjectWriter.write(LocalApplication.getContext(), permissionResponse, "obj_permissionCodes");
                }, LogUtil::wsl));
    }

    /**
     * Passes "1" to autoEmployee, then replaces the field and obj_employees with the response
     * data.
     */
    private void refreshEmployee() {
        disposableBag.add(BaseHttpMethod.getInstance().create(LoginService.class).autoEmployee("1")
                .subscribeOn(Schedulers.io())
                .subscribe(baseResponse -> {
                    employees = baseResponse.getData();
                    ObjectWriter.write(LocalApplication.getContext(), baseResponse.getData(), "obj_employees");
                }, LogUtil::wsl));
    }

    /**
     * Replaces the field and obj_settingItem with the setting items from the response.
     */
    private void refreshSettingItem() {
        disposableBag.add(BaseHttpMethod.getInstance().create(GoodsDeliveryService.class).getSettingItems()
                .subscribeOn(Schedulers.io())
                .subscribe(settingItemResponse -> {
                    settingItems = settingItemResponse.getSettingitem();
                    ObjectWriter.write(LocalApplication.getContext(), settingItemResponse.getSettingitem(), "obj_settingItem");
                }, LogUtil::wsl));
    }

    /**
     * Sends the JPush registration id with jpushSourceType 1. Both handlers are empty, so the
     * outcome of the request has no effect on this class.
     */
    private void refreshJPushId() {
        String regId = JPushInterface.getRegistrationID(LocalApplication.getContext());
        Log.e("wsl", "regId: " + regId);
        Map<String, Object> jPushMap = new HashMap<>();
        jPushMap.put("rgId", regId);
        jPushMap.put("jpushSourceType", 1);
        disposableBag.add(BaseHttpMethod.getInstance().create(MessageService.class).jPushRegisterId(jPushMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                }, throwable -> {
                }));
    }

    /**
     * The toast is posted to the main looper because callers may run on any thread.
     */
    private void reLoginByPermissionFailed() {
        // toast
        new Handler(Looper.getMainLooper()).post(() ->
                ToastUtils.showLong(LocalApplication.getContext(), "用户权限获取失败, 请重新登录！"));
        // go login
        Context context = LocalApplication.getContext();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is required when an activity is started from the application context, and
        // CLEAR_TASK removes the screens already open.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // clear prefs
        SharedPreferencesUtils.clear(LocalApplication.getContext());
    }

    /**
     * Works in three stages. It fetches the server hash for each settings key and stores those
     * hashes, compares them with the hashes from the previous run to choose which keys to reload,
     * then fetches and writes only those lists.
     */
    private void refreshCommonInformation() {
        // Only these fifteen keys are saved, compared or requested; any other key in the server's
        // hash map is ignored.
        List<String> keyList = Arrays.asList(
                "citylist", "country", "bank", "job", "idcardtypes", "potentialflatmatetype",
                "demandhousetype", "demandpoint", "orientation", "livingcosttypelist",
                "potentialhousemodel", "potentialhousestate",
                "roomtype", "channel", "config"
        );

        List<CityData> cityDataList = LitePal.findAll(CityData.class);
        // With no cities stored, all saved hashes are deleted, so every key counts as changed and
        // every table is rebuilt, for example on a fresh database.
        if (EmptyUtils.isEmpty(cityDataList)) {
            LitePal.deleteAll(SettingHashData.class);
        }

        // 当前的 公共信息 的 hash 字典
        Map<String, String> currentSettingsHasHMaP = new HashMap<>();
        // This snapshot is taken before the request. The doOnNext below stores the new hashes, but
        // the comparison still uses this snapshot.
        List<SettingHashData> settingHashDataList = LitePal.findAll(SettingHashData.class);
        if (settingHashDataList != null) {
            for (SettingHashData settingHashData1 : settingHashDataList) {
                currentSettingsHasHMaP.put(settingHashData1.getKey(), settingHashData1.getValue());
            }
        }

        // 从网络请求下来的 公共信息 的 hash 字典
        Observable<SettingsUpdateEntity> settingListObservable = BaseHttpMethod.getInstance().create(SettingsService.class).getSettingsHasHList()
                .doOnNext(hashMap -> {
                    // Builds one row for each server hash whose key is in keyList.
                    List<SettingHashData> list = new ArrayList<>();
                    for (String keyH : hashMap.keySet()) {
                        if (!keyList.contains(keyH)) {
                            continue;
                        }
                        SettingHashData settingHashData2 = new SettingHashData();
                        settingHashData2.setKey(keyH);
                        settingHashData2.setValue(hashMap.get(keyH));
                        list.add(settingHashData2);
                    }
                    SaveCallback callback = success -> {
                        LogUtil.kevin("async save settings hash" + (success ? "succeed" : "failed"));
                    };
                    // Saved asynchronously; the result is only logged, and the chain goes on
                    // without waiting for the save.
                    LitePal.saveAllAsync(list).listen(callback);
                })
                // 比较差异进行更新公共信息
                .flatMap(stringStringMap -> {
                    String[] keys;
                    // An empty snapshot means no earlier hashes are known, so every key in keyList
                    // is reloaded whatever the server hashes say.
                    if (currentSettingsHasHMaP.size() == 0) {
                        keys = keyList.toArray(new String[0]);
                    } else {
                        List<String> list = new ArrayList<>();
                        for (String keyH : stringStringMap.keySet()) {
                            if (!keyList.contains(keyH)) {
                                continue;
                            }
                            String value = stringStringMap.get(keyH);
                            String currentValue = currentSettingsHasHMaP.get(keyH);
                            // Example: server {bank: h1, job: h2} with snapshot {bank: h1, job:
                            // h0} gives [job]. A key absent from the snapshot has a null current
                            // value, so it is always reloaded.
                            if (value.equals(currentValue)) {
                                continue;
                            }
                            list.add(keyH);    //需要更新的 key 集合
                        }
                        keys = list.toArray(new String[0]);
                    }
                    List<String> updateKeyList = Arrays.asList(keys);
                    if (updateKeyList.size() == 0) {
                        // With nothing to reload, the stream completes without an item, so
                        // writeSettingsListToSQLite does not run.
                        return Observable.create(Emitter::onComplete);
                    } else {// 从网络请求 公共信息
                        // A separate Retrofit instance parses this body with
                        // GsonResponseBodyConverterSettingsList. The result is paired with the
                        // requested keys so the writer knows which tables to replace.
                        return BaseHttpMethod.getRetrofitWithoutConverterFactory()
                                .addConverterFactory(MyGsononverterFactory.create(new GsonResponseBodyConverterSettingsList()))
                                .build()
                                .create(SettingsService.class)
                                .getSettingsList(updateKeyList)
                                .map(settingsListResponse -> new SettingsUpdateEntity(updateKeyList, settingsListResponse)); // 记录需要更新的 key 和各自数据
                    }
                });

        // doOnEach fires for every notification. getPreferences is therefore requested twice when
        // settings arrive (on the item and on completion), and once on an empty completion or an
        // error; each response overwrites the cached preferences.
        disposableBag.add(settingListObservable.subscribeOn(Schedulers.io())
                .doOnEach(notification ->
                    // 请求 preferences
                        BaseHttpMethod.getInstance().create(SettingsService.class).getPreferences()
                                .subscribeOn(Schedulers.io())
                                .subscribe(preferencesResponse -> {
                                            writePreferences(preferencesResponse);
                                        },
                                        LogUtil::t))

                .subscribe(settingsUpdateEntity ->
                                // 将 settings 写入数据库
                                writeSettingsListToSQLite(settingsUpdateEntity),
                        e -> {
                            // Any failure in the chain deletes all saved hashes, so the next run
                            // treats every key as changed and reloads everything.
                            LogUtil.e("UserManager", e.getLocalizedMessage());
                            LitePal.deleteAllAsync(SettingHashData.class).listen(delete -> {
                            });
                        }));
    }

    /**
     * 刷新 token 接口
     */
    public Observable<User> refreshToken() {
        // Unlike login, this neither switches to the main thread nor replaces currentUser. It
        // saves the new token, restarts all refreshes and emits getCurrentUser, which may be an
        // empty User.
        return BaseHttpMethod.getInstance().create(LoginService.class).refreshToken()
                .subscribeOn(Schedulers.io())
                .doOnNext(response -> {
                    SharedPreferencesUtils.put(LocalApplication.getContext(), "KEY_TOKEN", response.getAccess_token());
                    refreshRequests();
                }).map(response -> getCurrentUser());
    }

    /**
     * 登出
     */
    public Observable<Response<Void>> logout() {
        // Cleanup sits in doOnNext, so it runs only when the logout response is emitted. A failed
        // request leaves the token, permissions and subscriptions in place.
        return BaseHttpMethod.getInstance().create(LoginService.class).logout()
                .doOnNext(this::doCleanWorkAfterLogout)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Clears every SharedPreferences entry, including KEY_TOKEN, and the permission copies, and
     * disposes refreshes and writes still in flight. currentUser, employees, preferences and their
     * saved copies are kept; clearToken is the separate path that drops the user.
     */
    private void doCleanWorkAfterLogout(Response<Void> unused) {
        SharedPreferencesUtils.clear(LocalApplication.getContext());
        ObjectWriter.delete(LocalApplication.getContext(), "obj_permissionCodes");
        permissionCodes = null;
        disposableBag.clear();
    }


    /**
     * Pairs the reloaded keys with the parsed settings response, so writeSettingsListToSQLite
     * rebuilds only those tables.
     */
    private class SettingsUpdateEntity {
        private List<String> keys;
        private com.brarato.service.entity.response.SettingsListResponse response;

        private SettingsUpdateEntity(List<String> keys, SettingsListResponse response) {
            this.keys = keys;
            this.response = response;
        }

        private List<String> getKeys() {
            return keys;
        }

        private com.brarato.service.entity.response.SettingsListResponse getResponse() {
            return response;
        }
    }

    /**
     * Runs after the settings tables are written. It collects the ids of the cities in the
     * response, makes one getCityAreaList request through a Retrofit instance using
     * GsonResponseBodyConverterCityArea, and passes the result to writeCityAreaToSQLite. With no
     * cities in the response, no request is made.
     */
    private void doNextStepAfterLoadCityListSucceed(SettingsUpdateEntity settingsUpdateEntity) {
        SettingsService mSettingsService = BaseHttpMethod
                .getRetrofitWithoutConverterFactory()
                .addConverterFactory(MyGsononverterFactory.create(new GsonResponseBodyConverterCityArea()))
                .build()
                .create(SettingsService.class);
        // 获取 城区 信息
        if (settingsUpdateEntity.getResponse().getCitylist() != null && settingsUpdateEntity.getResponse().getCitylist().size() > 0) {
            // toList gathers every id first, so a single area request covers all the cities in the
            // response.
            disposableBag.add(Flowable.fromIterable(settingsUpdateEntity.getResponse().getCitylist())
                    .map(SettingsListResponse.CitylistBean::getId)
                    .toList().toObservable()
                    .flatMap(mSettingsService::getCityAreaList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(this::writeCityAreaToSQLite, LogUtil::t));
        }
    }

    /************************************************************** 写入内容 **************************************************************/

    private static class InsertResult {

        /**
         * The count and class name only feed the log lines in doWrite.
         */
        private int count;
        private String clazz;

        /**
         * Used for an empty insert; its toString then shows a null class and a count of 0.
         */
        InsertResult() {
        }

        InsertResult(int count, Class<?> clazz) {
            this.count = count;
            this.clazz = clazz.toString();
        }

        @Override
        public String toString() {
            return "insert " + clazz + " succeed. count: " + count;
        }
    }

    /**
     * Result of one table wipe, logged by doWrite; rowsAffected is the count reported by LitePal.
     */
    private static class CleanResult {
        private int rowsAffected;
        private String clazz;

        CleanResult(int rowsAffected, Class<?> clazz) {
            this.rowsAffected = rowsAffected;
            this.clazz = clazz.toString();
        }

        @Override
        public String toString() {
            return "clean " + clazz + " succeed. count: " + rowsAffected;
        }
    }

    /**
     * Wraps the async deleteAll from LitePal so it emits one CleanResult and completes when the
     * callback fires. The delete starts again on each subscription and not before one.
     */
    private static Observable<CleanResult> cleanClassObservable(Class<?> clazz) {
        return Observable.create(e -> LitePal.deleteAllAsync(clazz).listen(rowsAffected -> {
            e.onNext(new CleanResult(rowsAffected, clazz));
            e.onComplete();
        }));
    }

    /**
     * Turns each response bean into a LitePal entity through convert, gathers them into one list
     * and saves it with insertObservable. A null list fails in fromIterable; an empty list reaches
     * insertObservable as an empty list.
     */
    private static <T extends LitePalSupport, U> Observable<InsertResult> convertBeans(@NonNull List<U> list, Convert<U, T> convert) {
        return Flowable.fromIterable(list)
                .map(convert::apply)
                .toList().toObservable()
                .flatMap(UserManager::insertObservable);
    }

    /**
     * Emits one InsertResult and completes when LitePal reports success; otherwise it signals an
     * Error whose message names the class of the first element.
     */
    private static <T extends LitePalSupport> Observable<InsertResult> insertObservable(List<T> list) {
        return Observable.create(e -> LitePal.saveAllAsync(list).listen(res -> {
            if (res) {
                // The class of the first element stands for the whole table in the log line.
                e.onNext(EmptyUtils.isEmpty(list) ? new InsertResult() : new InsertResult(list.size(), list.get(0).getClass()));
                e.onComplete();
            } else {
                e.onError(new Error("save " + (EmptyUtils.isEmpty(list) ? null : list.get(0).getClass()) + " failed!"));
            }
        }));
    }

    /**
     * Waits for every clean observable to emit, since zip emits only once all sources have, before
     * it subscribes to the inserts. So no listed table is refilled until all of them are empty,
     * and onComplete, if given, receives the insert results.
     */
    private void doWrite(List<Observable<CleanResult>> cleanList, List<Observable<InsertResult>> insertResultList, Consumer<Object> onComplete) {
        disposableBag.add(Observable.zip(cleanList, objects -> objects)
                .subscribeOn(Schedulers.io())
                .doOnNext(objects -> {
                    for (Object object : objects) {
                        LogUtil.kevin(object);
                    }
                })
                .flatMap(objects -> {
                    // The insert observables were built earlier but are cold, so their saves start
                    // only here. If any insert fails, zip ends with that error and onComplete is
                    // not called.
                    Observable<Object[]> zipObservable = Observable.zip(insertResultList, objects1 -> objects1);
                    return zipObservable.subscribeOn(Schedulers.io());
                })
                .subscribe(objects1 -> {
                    for (Object object : objects1) {
                        LogUtil.kevin(object);
                    }
                    if (onComplete != null) {
                        onComplete.accept(objects1);
                    }
                }));
    }

    /**
     * Builds one clean and one insert for each reloaded key, each pairing a LitePal table with the
     * matching list in the response, then passes them to doWrite. Each of the fifteen keys in
     * keyList has a branch below.
     */
    private void writeSettingsListToSQLite(SettingsUpdateEntity settingsUpdateEntity) {
        List<String> keys = settingsUpdateEntity.getKeys();
        SettingsListResponse response = settingsUpdateEntity.getResponse();
        List<Observable<CleanResult>> cleanList = new ArrayList<>();
        List<Observable<InsertResult>> insertResultList = new ArrayList<>();

        for (String key : keys) {
            if ("citylist".equals(key)) {
                // The server id goes into cityId, and LitePal numbers the rows with its own id;
                // writeCityAreaToSQLite later maps cityId back to that row id.
                cleanList.add(cleanClassObservable(CityData.class));
                insertResultList.add(convertBeans(response.getCitylist(), item -> {
                    CityData cityData = new CityData();
                    cityData.setChName(item.getChName());
                    cityData.setEnName(item.getEnName());
                    cityData.setCityId(item.getId());
                    cityData.setName(item.getName());
                    cityData.setParentId(item.getParentId());
                    return cityData;
                }));
            } else if ("country".equals(key)) {
                cleanList.add(cleanClassObservable(CountryData.class));
                insertResultList.add(convertBeans(response.getCountrylist(), item -> {
                    CountryData data = new CountryData();
                    // Country ids arrive as strings and are parsed to int; a non-numeric id ends
                    // the insert for this key with an error, which fails the whole doWrite.
                    data.setCountryId(Integer.parseInt(item.getId()));
                    data.setCountryName(item.getName());
                    return data;
                }));
            } else if ("bank".equals(key)) {
                cleanList.add(cleanClassObservable(BankData.class));
                insertResultList.add(convertBeans(response.getBanklist(), item -> {
                    BankData bankData = new BankData();
                    bankData.setBankId(item.getId());
                    bankData.setName(item.getName());
                    return bankData;
                }));
            } else if ("job".equals(key)) {
                cleanList.add(cleanClassObservable(JobData.class));
                insertResultList.add(convertBeans(response.getJobList(), item -> {
                    JobData data = new JobData();
                    data.setJobId(item.getId());
                    data.setName(item.getName());
                    return data;
                }));
            } else if ("idcardtypes".equals(key)) {
                cleanList.add(cleanClassObservable(IdCardTypeData.class));
                insertResultList.add(convertBeans(response.getIdcardTypeList(), item -> {
                    IdCardTypeData data = new IdCardTypeData();
                    data.setIdcardTypeId(item.getId());
                    data.setName(item.getName());
                    return data;
                }));
            } else if ("potentialflatmatetype".equals(key)) {
                cleanList.add(cleanClassObservable(FlatmateTypeData.class));
                insertResultList.add(convertBeans(response.getFlatmateTypeList(), item -> {
                    FlatmateTypeData data = new FlatmateTypeData();
                    data.setTypeId(item.getId());
                    data.setName(item.getName());
                    return data;
                }));
            } else if ("demandhousetype".equals(key)) {
                cleanList.add(cleanClassObservable(DemandHouseTypeData.class));
                insertResultList.add(convertBeans(response.getDemandHouseTypeList(), item -> {
                    DemandHouseTypeData data = new DemandHouseTypeData();
                    data.setHouseTypeId(item.getId());
                    data.setName(item.getName());
                    return data;
                }));
            } else if ("demandpoint".equals(key)) {
                cleanList.add(cleanClassObservable(DemandPointData.class));
                insertResultList.add(convertBeans(response.getDemandPointList(), item -> {
                    DemandPointData data = new DemandPointData();
                    data.setPointId(item.getId());
                    data.setName(item.getName());
                    return data;
                }));
            } else if ("orientation".equals(key)) {
                cleanList.add(cleanClassObservable(OrientationData.class));
                insertResultList.add(convertBeans(response.getOrientationList(), item -> {
                    OrientationData data = new OrientationData();
                    data.setOrientationId(item.getId());
                    data.setName(item.getName());
                    return data;
                }));
            } else if ("roomtype".equals(key)) {
                cleanList.add(cleanClassObservable(RoomTypeData.class));
                insertResultList.add(convertBeans(response.getRoomTypeList(), item -> {
                    RoomTypeData data = new RoomTypeData();
                    data.setRoomTypeId(item.getId());
                    data.setName(item.getName());
                    return data;
                }));
            } else if ("livingcosttypelist".equals(key)) {
                cleanList.add(cleanClassObservable(LivingCostTypeData.class));
                insertResultList.add(convertBeans(response.getLivingCostTypeBeans(), item -> {
                    LivingCostTypeData data = new LivingCostTypeData();
                    data.setLivingCostTypeId(item.getId());
                    data.setName(item.getName());
                    return data;
                }));
            } else if ("potentialhousemodel".equals(key)) {
                cleanList.add(cleanClassObservable(HouseModelData.class));
                insertResultList.add(convertBeans(response.getHouseModelList(), item -> {
                    HouseModelData data = new HouseModelData();
                    data.setHouseModelId(item.getId());
                    data.setName(item.getName());
                    return data;
                }));
            } else if ("potentialhousestate".equals(key)) {
                cleanList.add(cleanClassObservable(HouseStateData.class));
                insertResultList.add(convertBeans(response.getHouseStateList(), item -> {
                    HouseStateData data = new HouseStateData();
                    data.setHouseStateId(item.getId());
                    data.setName(item.getName());
                    return data;
                }));
            } else if ("channel".equals(key)) {
                cleanList.add(cleanClassObservable(ChannelData.class));
                insertResultList.add(convertBeans(response.getChannelBeanList(), item -> {
                    ChannelData data = new ChannelData();
                    data.setChannelId(item.getId());
                    data.setName(item.getName());
                    return data;
                }));
            } else if ("config".equals(key)) {
                cleanList.add(cleanClassObservable(ConfigData.class));
                // Config entries store the response id in the key column and the name in name.
                insertResultList.add(convertBeans(response.getConfigList(), param -> {
                    ConfigData data = new ConfigData();
                    data.setKey(param.getId());
                    data.setName(param.getName());
                    return data;
                }));
            }
        }
        // The city area load starts only after every clean and insert for these keys has emitted.
        doWrite(cleanList, insertResultList, obj -> doNextStepAfterLoadCityListSucceed(settingsUpdateEntity));
    }

    /**
     * Links each area to the local CityData row whose cityId matches the area's city, storing the
     * LitePal row id rather than the server id. Roads are collected per area and also in one flat
     * list, so that they are saved as their own table.
     */
    private void writeCityAreaToSQLite(CityAreaResponse cityAreaResponse) {
        List<CityAreaResponse.CityBean> cityBeanList = cityAreaResponse.getCity();
        // A response with no cities returns at once and leaves the old area and road tables
        // untouched.
        if (!EmptyUtils.isNotEmpty(cityBeanList)) {
            return;
        }
        List<CityAreaData> cityAreaDataList = new ArrayList<>();
        List<CityAreaRoadData> cityAreaRoadDataList = new ArrayList<>();

        // Reads the cities just written by writeSettingsListToSQLite; this runs on an io thread
        // because of the caller's observeOn.
        List<CityData> cityDataList = LitePal.findAll(CityData.class);

        for (CityAreaResponse.CityBean cityBean : cityBeanList) {
            String cityId = cityBean.getId();
            // Stays 0 when no stored city has this id, so such areas are saved with cityId 0.
            long _id = 0L;
            for (CityData city : cityDataList) {
                // Example: response city id "7" and a stored row with cityId "7" and row id 3 give
                // 3 for every area of that city.
                if (city.getCityId().equals(cityId)) {
                    _id = city.getId();
                    break;
                }
            }
            List<CityAreaResponse.CityBean.CityAreaBean> cityAreaBeanList = cityBean.getCityArea();
            // A city without areas adds nothing.
            if (!EmptyUtils.isNotEmpty(cityAreaBeanList)) {
                continue;
            }
            for (CityAreaResponse.CityBean.CityAreaBean cityAreaBean : cityAreaBeanList) {

                String name = cityAreaBean.getName();
                String id = cityAreaBean.getId();

                CityAreaData cityAreaData = new CityAreaData();
                cityAreaData.setName(name);
                cityAreaData.setAreaId(id);
                cityAreaData.setCityId(_id);

                List<CityAreaRoadData> cityAreaRoadDataList1 = new ArrayList<>();
                List<CityAreaResponse.CityBean.CityAreaBean.DistinctListBean> distinctListBeanList = cityAreaBean.getDistinctListBeanList();
                if (EmptyUtils.isNotEmpty(distinctListBeanList)) {
                    for (CityAreaResponse.CityBean.CityAreaBean.DistinctListBean distinctListBean : distinctListBeanList) {
                        String roadId = distinctListBean.getId();
                        String roadName = distinctListBean.getName();

                        CityAreaRoadData cityAreaRoadData = new CityAreaRoadData();
                        cityAreaRoadData.setRoadId(roadId);
                        cityAreaRoadData.setName(roadName);
                        cityAreaRoadDataList1.add(cityAreaRoadData);
                    }
                }
                cityAreaRoadDataList.addAll(cityAreaRoadDataList1);
                // Each area keeps its own road list, and the same road objects also go into the
                // flat list that the second insert saves.
                cityAreaData.setCityAreaRoadDataList(cityAreaRoadDataList1);
                cityAreaDataList.add(cityAreaData);
            }
        }
        // Empties both tables first, then saves areas and roads in two separate inserts; no
        // callback follows.
        doWrite(Arrays.asList(cleanClassObservable(CityAreaData.class), cleanClassObservable(CityAreaRoadData.class)),
                Arrays.asList(insertObservable(cityAreaDataList), insertObservable(cityAreaRoadDataList)),
                null);
    }

    /**
     * Called from the doOnEach in refreshCommonInformation on an io thread; replaces both the
     * field and obj_preference.
     */
    private void writePreferences(PreferencesResponse response) {
        preference = response;
        ObjectWriter.write(LocalApplication.getContext(), response, "obj_preference");
    }


    /************************************************************** 获取配置数据 **************************************************************/

    /**
     * 押金列表
     *
     * @param isFl 为 true 时取 FlContract，否则取 FmContract
     */
    public static List<IdentifiableModel> depositList(boolean isFl) {

        // Keeps only entries whose isShow is true, in server order. The contract and its deposit
        // list are read without null checks, so both must be present in the cached preferences.
        List<IdentifiableModel> list = new ArrayList<>();

        if (isFl) {
            List<PreferencesResponse.FlContractBean.DepositListBean> depositList =
                    UserManager.getInstance().getPreference().getFlContract().getDepositList();
            for (PreferencesResponse.FlContractBean.DepositListBean depositListBean : depositList) {
                if (depositListBean.isShow()) {
                    list.add(depositListBean);
                }
            }
        } else {
            List<PreferencesResponse.DepositListBeanX> depositList =
                    UserManager.getInstance().getPreference().getFmContract().getDepositList();
            for (PreferencesResponse.DepositListBeanX depositListBean : depositList) {
                if (depositListBean.isShow()) {
                    list.add(depositListBean);
                }
            }
        }

        return list;
    }

    public static List<IdentifiableModel> addFeeList(boolean isFl) {

        // Applies the same isShow filter as depositList to the add-fee list of the chosen
        // contract, with the same requirement that the contract and list exist.
        List<IdentifiableModel> list = new ArrayList<>();

        if (isFl) {
            List<PreferencesResponse.FlContractBean.AddFeeListBean> depositList =
                    UserManager.getInstance().getPreference().getFlContract().getAddFeeList();
            for (PreferencesResponse.FlContractBean.AddFeeListBean addFeeListBean : depositList) {
                if (addFeeListBean.isShow()) {
                    list.add(addFeeListBean);
                }
            }
        } else {
            List<PreferencesResponse.AddFeeListBeanX> addFeeList =
                    UserManager.getInstance().getPreference().getFmContract().getAddFeeList();
            for (PreferencesResponse.AddFeeListBeanX addFeeListBean : addFeeList) {
                if (addFeeListBean.isShow()) {
                    list.add(addFeeListBean);
                }
            }
        }
        return list;
    }

    /**
     * Fixed options built on the first call and stored on the singleton; later calls return that
     * same instance.
     */
    private static List<IdentifiableModel> feeOnFlCycleList() {
        if (manager.feeOnFlCycleList != null) {
            return manager.feeOnFlCycleList;
        }
        List<IdentifiableModel> list = new ArrayList<>();
        list.add(new CycleModel(1, "1月一付"));
        list.add(new CycleModel(2, "2月一付"));
        list.add(new CycleModel(3, "3月一付"));
        list.add(new CycleModel(4, "4月一付"));
        list.add(new CycleModel(6, "半年一付"));
        list.add(new CycleModel(12, "一年一付"));
        list.add(new CycleModel(13, "随租金付"));
        list.add(new CycleModel(14, "一次付清"));

        manager.feeOnFlCycleList = list;
        return list;
    }

    /**
     * Holds the same options as the fl list plus an entry with value 5 between 4 and 6, and is
     * also cached after the first call.
     */
    private static List<IdentifiableModel> feeOnFmCycleList() {
        if (manager.feeOnFmCycleList != null) {
            return manager.feeOnFmCycleList;
        }
        List<IdentifiableModel> list = new ArrayList<>();
        list.add(new CycleModel(1, "1月一付"));
        list.add(new CycleModel(2, "2月一付"));
        list.add(new CycleModel(3, "3月一付"));
        list.add(new CycleModel(4, "4月一付"));
        list.add(new CycleModel(5, "5月一付"));
        list.add(new CycleModel(6, "半年一付"));
        list.add(new CycleModel(12, "一年一付"));
        list.add(new CycleModel(13, "随租金付"));
        list.add(new CycleModel(14, "一次付清"));

        manager.feeOnFmCycleList = list;
        return list;
    }


    /**
     * Both lists are shared instances, so a caller that changes the returned list changes it for
     * every later caller.
     */
    public static List<IdentifiableModel> feeOnCycleList(boolean isfL) {
        if (isfL) {
            return feeOnFlCycleList();
        } else {
            return feeOnFmCycleList();
        }
    }

    /**
     * 支出
     */
    public static List<IdentifiableModel> getBillCostList() {

        // Keeps bill entries with type 0, level 2 and status 1, in server order; billList applies
        // the same filter.
        List<IdentifiableModel> list = new ArrayList<>();

        List<PreferencesResponse.BillListBean> billCostList = UserManager.getInstance().getPreference().getBillList();
        for (PreferencesResponse.BillListBean billCostListBean : billCostList) {
            if (billCostListBean.getType() == 0 && billCostListBean.getLevel() == 2 && billCostListBean.getStatus() == 1) {
                list.add(billCostListBean);
            }
        }
        return list;
    }


    /**
     * Unlike depositList, every level is checked for null, so a missing preference, contract or
     * cycle list gives an empty list.
     */
    public static List<IdentifiableModel> cycleList(boolean isFl) {
        List<IdentifiableModel> list = new ArrayList<>();
        PreferencesResponse preference = UserManager.getInstance().getPreference();

        if (preference != null) {
            if (isFl) {
                PreferencesResponse.FlContractBean flContract = preference.getFlContract();
                if (flContract != null && EmptyUtils.isNotEmpty(flContract.getCycleList())) {
                    List<PreferencesResponse.FlContractBean.CycleListBean> cycleListBeanX = flContract.getCycleList();
                    for (PreferencesResponse.FlContractBean.CycleListBean cycleListBean : cycleListBeanX) {
                        if (cycleListBean.isShow()) {
                            list.add(cycleListBean);
                        }
                    }
                }
            } else {
                PreferencesResponse.FmContractBean fmContract = preference.getFmContract();
                if (fmContract != null && EmptyUtils.isNotEmpty(fmContract.getCycleList())) {
                    List<PreferencesResponse.CycleListBeanX> cycleListBeanXList = fmContract.getCycleList();
                    for (PreferencesResponse.CycleListBeanX cycleListBeanX : cycleListBeanXList) {
                        if (cycleListBeanX.isShow()) {
                            list.add(cycleListBeanX);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns the first fl cycle entry whose isHobby is true, or null when there is none or the
     * contract is absent.
     */
    public static IdentifiableModel getDefaultFlCycle() {
        PreferencesResponse.FlContractBean flContract = UserManager.getInstance().getPreference().getFlContract();
        if (flContract != null && EmptyUtils.isNotEmpty(flContract.getCycleList())) {
            List<PreferencesResponse.FlContractBean.CycleListBean> cycleListBeanX = flContract.getCycleList();
            for (PreferencesResponse.FlContractBean.CycleListBean cycleListBean : cycleListBeanX) {
                if (cycleListBean.isHobby()) {
                    return cycleListBean;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first fm cycle entry whose isHobby is true, or null when there is none or the
     * contract is absent.
     */
    public static IdentifiableModel getDefaultFmCycle() {
        PreferencesResponse.FmContractBean fmContract = UserManager.getInstance().getPreference().getFmContract();
        if (fmContract != null && EmptyUtils.isNotEmpty(fmContract.getCycleList())) {
            List<PreferencesResponse.CycleListBeanX> cycleListBeanXList = fmContract.getCycleList();
            for (PreferencesResponse.CycleListBeanX cycleListBeanX : cycleListBeanXList) {
                if (cycleListBeanX.isHobby()) {
                    return cycleListBeanX;
                }
            }
        }
        return null;
    }

    /**
     * Handles nulls and filters by isShow the same way cycleList does, for the span entries.
     */
    public static List<IdentifiableModel> spanList(boolean isFl) {
        List<IdentifiableModel> list = new ArrayList<>();
        PreferencesResponse preference = UserManager.getInstance().getPreference();
        if (preference != null) {
            if (isFl) {
                PreferencesResponse.FlContractBean flContract = preference.getFlContract();
                if (flContract != null && EmptyUtils.isNotEmpty(flContract.getSpanList())) {
                    List<PreferencesResponse.FlContractBean.SpanListBean> spanListBeanList = flContract.getSpanList();
                    for (PreferencesResponse.FlContractBean.SpanListBean spanListBeans : spanListBeanList) {
                        if (spanListBeans.isShow()) {
                            list.add(spanListBeans);
                        }
                    }
                }
            } else {
                PreferencesResponse.FmContractBean fmContract = preference.getFmContract();
                if (fmContract != null && EmptyUtils.isNotEmpty(fmContract.getSpanList())) {
                    List<PreferencesResponse.SpanListBeanX> spanListBeanXList = fmContract.getSpanList();
                    for (PreferencesResponse.SpanListBeanX spanListBeanX : spanListBeanXList) {
                        if (spanListBeanX.isShow()) {
                            list.add(spanListBeanX);
                        }
                    }
                }
            }
        }
        return list;
    }


    /**
     * Filters by isShow the same way depositList does, for the advance entries, with no null
     * checks on the contract or list.
     */
    public static List<IdentifiableModel> advanceList(boolean isFl) {
        List<IdentifiableModel> list = new ArrayList<>();

        if (isFl) {
            List<PreferencesResponse.FlContractBean.AdvanceListBean> advanceList =
                    UserManager.getInstance().getPreference().getFlContract().getAdvanceList();
            for (PreferencesResponse.FlContractBean.AdvanceListBean advanceListBean : advanceList) {
                if (advanceListBean.isShow()) {
                    list.add(advanceListBean);
                }
            }
        } else {
            List<PreferencesResponse.AdvanceListBeanX> advanceList =
                    UserManager.getInstance().getPreference().getFmContract().getAdvanceList();
            for (PreferencesResponse.AdvanceListBeanX advanceListBean : advanceList) {
                if (advanceListBean.isShow()) {
                    list.add(advanceListBean);
                }
            }
        }

        return list;
    }

    /**
     * Goes through the whole list and keeps the last entry whose isHobby is true, unlike the cycle
     * defaults, which stop at the first; null when there is none.
     */
    public static PreferencesResponse.FlContractBean.AdvanceListBean getDefaultFlAdvance() {
        List<PreferencesResponse.FlContractBean.AdvanceListBean> advanceList =
                UserManager.getInstance().getPreference().getFlContract().getAdvanceList();
        PreferencesResponse.FlContractBean.AdvanceListBean advanceListBean = null;
        for (PreferencesResponse.FlContractBean.AdvanceListBean advanceListBean1 : advanceList) {
            if (advanceListBean1.isHobby()) {
                advanceListBean = advanceListBean1;
            }
        }
        return advanceListBean;
    }

    /**
     * Also keeps the last fm advance entry whose isHobby is true, or null.
     */
    public static PreferencesResponse.FlContractBean.AdvanceListBean getDefaultFmAdvance() {
        List<PreferencesResponse.AdvanceListBeanX> advanceList =
                UserManager.getInstance().getPreference().getFmContract().getAdvanceList();
        PreferencesResponse.AdvanceListBeanX advanceListBean = null;
        for (PreferencesResponse.AdvanceListBeanX advanceListBean1 : advanceList) {
            if (advanceListBean1.isHobby()) {
                advanceListBean = advanceListBean1;
            }
        }

        return advanceListBean;
    }

    /**
     * Reads the fl or fm list from the receType block and keeps entries whose isShow is true; the
     * receType block and its lists must exist.
     */
    public static List<IdentifiableModel> receTypeList(boolean isFl) {
        List<IdentifiableModel> list = new ArrayList<>();
        if (isFl) {
            List<PreferencesResponse.ReceTypeBean.FlReceTypeListBean> flReceTypeList = UserManager.getInstance().getPreference().getReceType().getFlReceTypeList();
            for (PreferencesResponse.ReceTypeBean.FlReceTypeListBean flReceTypeListBean : flReceTypeList) {
                if (flReceTypeListBean.isShow()) {
                    list.add(flReceTypeListBean);
                }
            }
        } else {
            List<PreferencesResponse.ReceTypeBean.FmReceTypeListBean> fmReceTypeList = UserManager.getInstance().getPreference().getReceType().getFmReceTypeList();
            for (PreferencesResponse.ReceTypeBean.FmReceTypeListBean fmReceTypeListBean : fmReceTypeList) {
                if (fmReceTypeListBean.isShow()) {
                    list.add(fmReceTypeListBean);
                }
            }
        }
        return list;
    }

    /**
     * Returns the first entry whose isHobby is true from the chosen list, or null when none has
     * it.
     */
    public static IdentifiableModel getDefaultRaceType(boolean isFl) {
        IdentifiableModel identifiableModel = null;
        if (isFl == true) {
            for (PreferencesResponse.ReceTypeBean.FlReceTypeListBean flReceTypeListBean : UserManager.getInstance().getPreference().getReceType().getFlReceTypeList()) {
                if (flReceTypeListBean.isHobby()) {
                    identifiableModel = flReceTypeListBean;
                    break;
                }
            }
        } else {
            for (PreferencesResponse.ReceTypeBean.FmReceTypeListBean fmReceTypeListBean : UserManager.getInstance().getPreference().getReceType().getFmReceTypeList()) {
                if (fmReceTypeListBean.isHobby()) {
                    identifiableModel = fmReceTypeListBean;
                    break;
                }
            }

        }
        return identifiableModel;
    }

    /**
     * Checks the conditions in a different order from getBillCostList, but keeps exactly the same
     * entries.
     */
    public static List<IdentifiableModel> billList() {
        List<IdentifiableModel> list2 = new ArrayList<>();
        List<PreferencesResponse.BillListBean> billList = manager.getPreference().getBillList();

        for (PreferencesResponse.BillListBean billListBean : billList) {
            if (billListBean.getStatus() == 1 && billListBean.getType() == 0 && billListBean.getLevel() == 2) {
                list2.add(billListBean);
            }
        }
        return list2;
    }

    /**
     * Applies the status 1, type 0, level 2 filter to the account list and returns the typed beans
     * rather than IdentifiableModel.
     */
    public static List<PreferencesResponse.AccountListBean> accounts() {
        List<PreferencesResponse.AccountListBean> accountListBeanList = new ArrayList<>();
        List<PreferencesResponse.AccountListBean> accountList = manager.getPreference().getAccountList();
        for (PreferencesResponse.AccountListBean accountListBean : accountList) {
            if (accountListBean.getStatus() == 1 && accountListBean.getType() == 0 && accountListBean.getLevel() == 2) {
                accountListBeanList.add(accountListBean);
            }
        }
        return accountListBeanList;
    }

    /**
     * Looks up the stored city whose cityId equals the comm city id in the preferences, loading
     * only chName and cityId. The int is turned into a string for the where argument, and the
     * result is null when no row matches, for example before the settings first load.
     */
    public static CityData getDefaultCity() {
        int cityId = UserManager.getInstance().getPreference().getComm().getCityId();
        List<CityData> cityDataList = LitePal
                .select("chName", "cityId")
                .where("cityId = ?", cityId + "")
                .find(CityData.class);
        return cityDataList != null && cityDataList.size() >= 1 ? cityDataList.get(0) : null;
    }

    /**
     * Drops the user from memory and disk and removes only KEY_TOKEN, leaving permissions,
     * employees and preferences cached.
     */
    public void clearToken() {
        currentUser = null;
        SharedPreferencesUtils.remove(LocalApplication.getContext(), "KEY_TOKEN");
        ObjectWriter.delete(LocalApplication.getContext(), "obj_user");
    }
}
