/*
 * Turns a settings JSON object into a SettingsListResponse holding one list per settings category.
 * citylist is parsed inline as an array of full city objects. livingcosttypelist goes through
 * jsonArrayOpt, which expects an array of id/name objects. The remaining keys go through
 * jsonObjectOpt, which treats each as an object mapping ids to names. Both helpers catch their own
 * errors and return whatever they collected, so only a malformed root or city list can make
 * convert fail.
 */
package com.brarato.service.gsonconverter;

import com.google.gson.Gson;
import com.brarato.utils.EmptyUtils;
import com.brarato.service.entity.response.SettingItemParent;
import com.brarato.service.entity.response.SettingsListResponse;
import com.brarato.service.entity.response.SettingsListResponse.BanklistBean;
import com.brarato.service.entity.response.SettingsListResponse.ChannelBean;
import com.brarato.service.entity.response.SettingsListResponse.CitylistBean;
import com.brarato.service.entity.response.SettingsListResponse.ConfigBean;
import com.brarato.service.entity.response.SettingsListResponse.CountryListBean;
import com.brarato.service.entity.response.SettingsListResponse.DemandHouseTypeListBean;
import com.brarato.service.entity.response.SettingsListResponse.DemandPointListBean;
import com.brarato.service.entity.response.SettingsListResponse.FlatmateTypeListBean;
import com.brarato.service.entity.response.SettingsListResponse.HouseModelBean;
import com.brarato.service.entity.response.SettingsListResponse.HouseStateBean;
import com.brarato.service.entity.response.SettingsListResponse.IDcarTypeListBean;
import com.brarato.service.entity.response.SettingsListResponse.JobListBean;
import com.brarato.service.entity.response.SettingsListResponse.LivingCostTypeBean;
import com.brarato.service.entity.response.SettingsListResponse.OrientationListBean;
import com.brarato.service.entity.response.SettingsListResponse.RoomTypeListBean;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class GsonResponseBodyConverterSettingsList<T> implements Converter<ResponseBody, T> {
    private Gson gson;
    private Type type;

    public GsonResponseBodyConverterSettingsList() {
        gson = new Gson();
    }

    public GsonResponseBodyConverterSettingsList(Gson gson) {
        this.gson = gson;
    }

    GsonResponseBodyConverterSettingsList(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The body is read fully before parsing and closed in the finally block whichever way
        // parsing ends.
        String response = value.string();
        SettingsListResponse result;
        try {
            // The root must be a JSON object, or the JSONException becomes an IOException below.
            JSONObject allValues = new JSONObject(response);
            result = new SettingsListResponse();
            List<CitylistBean> citys = new ArrayList<>();
            // citylist is fetched as text and reparsed as an array, and a missing key gives an
            // empty string from optString.
            String citystr = allValues.optString("citylist");
            if (EmptyUtils.isNotEmpty(citystr)) {
                JSONArray cityArray = new JSONArray(citystr);
                if (EmptyUtils.isNotEmpty(cityArray)) {
                    for (int j = 0; j < cityArray.length(); j++) {
                        // The cast throws ClassCastException for a non-object element, and only
                        // JSONException is caught here, so that error leaves convert unwrapped.
                        JSONObject obj = (JSONObject) cityArray.get(j);
                        String chName = obj.optString("chName");
                        String enName = obj.optString("enName");
                        String id = obj.optString("id");
                        String name = obj.optString("name");
                        // A missing or non-numeric parentId or sort reads as 0.
                        int parentId = obj.optInt("parentId");
                        int sort = obj.optInt("sort");
                        CitylistBean citylistBean = new CitylistBean();
                        citylistBean.setChName(chName);
                        citylistBean.setEnName(enName);
                        citylistBean.setId(id);
                        citylistBean.setName(name);
                        citylistBean.setParentId(parentId);
                        citylistBean.setSort(sort);
                        citys.add(citylistBean);
                    }
                    // The city list is set only inside this branch, so without a usable citylist
                    // that field keeps whatever SettingsListResponse starts with.
                    result.setCitylist(citys);
                }
            }
            // livingcosttypelist is the only section read as an array of objects, and every later
            // section is an object keyed by id.
            result.setLivingCostTypeBeans(jsonArrayOpt(allValues, "livingcosttypelist", LivingCostTypeBean.class));
            result.setCountrylist(jsonObjectOpt(allValues, "country", CountryListBean.class));
            result.setBanklist(jsonObjectOpt(allValues, "bank", BanklistBean.class));
            result.setJobList(jsonObjectOpt(allValues, "job", JobListBean.class));
            result.setIdcardTypeList(jsonObjectOpt(allValues, "idcardtypes", IDcarTypeListBean.class));
            result.setFlatmateTypeList(jsonObjectOpt(allValues, "potentialflatmatetype", FlatmateTypeListBean.class));
            result.setDemandHouseTypeList(jsonObjectOpt(allValues, "demandhousetype", DemandHouseTypeListBean.class));
            result.setDemandPointList(jsonObjectOpt(allValues, "demandpoint", DemandPointListBean.class));
            result.setOrientationList(jsonObjectOpt(allValues, "orientation", OrientationListBean.class));
            result.setRoomTypeList(jsonObjectOpt(allValues, "roomtype", RoomTypeListBean.class));
            result.setHouseModelList(jsonObjectOpt(allValues, "potentialhousemodel", HouseModelBean.class));
            result.setHouseStateList(jsonObjectOpt(allValues, "potentialhousestate", HouseStateBean.class));
            result.setChannelBeanList(jsonObjectOpt(allValues, "channel", ChannelBean.class));
            result.setConfigList(jsonObjectOpt(allValues, "config", ConfigBean.class));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            value.close();
        }

        // The cast is unchecked, and the result is always a SettingsListResponse whatever T is.
        return (T) result;
    }

    /**
     * Builds one U per array element from its id and name fields, and returns the items made
     * before the first error, or an empty list; for example, if the third element fails, the list
     * holds the first two.
     */
    private <U extends SettingItemParent> List<U> jsonArrayOpt(JSONObject allValues, String key, Class<U> aClass) {
        List<U> list = new ArrayList<>();
        String jsonItemStr = allValues.optString(key);
        if (EmptyUtils.isNotEmpty(jsonItemStr)) {
            JSONArray jsonArray = null;
            try {
                // Parse errors and failed instantiation are caught below and only printed, so this
                // method never throws to convert.
                jsonArray = new JSONArray(jsonItemStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // newInstance needs an accessible no-argument constructor on U, or the caught
                    // exception ends the loop.
                    U t = aClass.newInstance();
                    // id must be a JSON integer and name a string; any other type throws
                    // ClassCastException, which stops the loop like a JSON error.
                    int id1 = (Integer) obj.get("id");
                    String name1 = (String) obj.get("name");
                    // The integer id is stored as text, e.g. 7 becomes "7", matching the string
                    // ids that jsonObjectOpt produces.
                    t.setId(String.valueOf(id1));
                    t.setName(name1);
                    list.add(t);
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Treats the value under key as an object and makes one U per entry, with the entry key as id
     * and its value as name; for example, {"1":"A","2":"B"} yields two items, with ids 1 and 2 and
     * names A and B.
     */
    private <U extends SettingItemParent> List<U> jsonObjectOpt(JSONObject allValues, String key, Class<U> aClass) {
        List<U> list = new ArrayList<>();
        String jsonItemStr = allValues.optString(key);
        if (EmptyUtils.isNotEmpty(jsonItemStr)) {
            JSONObject jsonObject = null;
            try {
                // A value that is not an object text throws here, is caught, and leaves the list
                // empty.
                jsonObject = new JSONObject(jsonItemStr);
                Iterator<String> iterator1 = jsonObject.keys();
                while (iterator1.hasNext()) {
                    String key1 = iterator1.next();
                    // getString gives the entry's value as text, so non-string names are stored in
                    // their string form.
                    String keystr = jsonObject.getString(key1);
                    // A failed instantiation partway through returns the items already added, as
                    // in jsonArrayOpt.
                    U t = aClass.newInstance();
                    t.setId(key1);
                    t.setName(keystr);
                    list.add(t);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    private void makeStringToObject(String response) throws JSONException {
        JSONObject objectAll = new JSONObject(response);
        Iterator<String> iterator = objectAll.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String values = objectAll.getString(key);
        }
    }
}
