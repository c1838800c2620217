/*
 * A Retrofit converter that builds a SettingsListResponse from a settings object whose sections
 * come in mixed shapes. "citylist" is an array of objects with six fields and is parsed inline.
 * "livingcosttypelist" is an array of id/name objects, handled by jsonArrayOpt. Every other
 * section is an object mapping ids to names, handled by jsonObjectOpt. A root body that is not
 * valid JSON fails the call with IOException. Errors inside a section helper are printed and
 * swallowed, so that section keeps whatever items were parsed before the error. The body is always
 * closed in finally.
 */
package com.brarato.service.converter;

import com.google.gson.Gson;
import com.brarato.service.entity.response.SettingItemParent;
import com.brarato.service.entity.response.SettingsListResponse;
import com.brarato.utils.EmptyUtils;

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

    /**
     * The Gson and Type fields are set by the constructors; convert parses with org.json and does
     * not read them.
     */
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

    /**
     * 解析入口
     */
    @Override
    public T convert(ResponseBody value) throws IOException {
        String jsonString = value.string();
        SettingsListResponse settingsListResponse;

        try {
            // The root must be an object; any other input throws and becomes an IOException.
            JSONObject jsonObject = new JSONObject(jsonString);

            settingsListResponse = new SettingsListResponse();
            List<SettingsListResponse.CitylistBean> citylist = new ArrayList<>();
            SettingsListResponse.CitylistBean citylistBean;
            // optString turns the array back into text, which is then reparsed; an absent key
            // gives an empty string.
            String city = jsonObject.optString("citylist");
            if (EmptyUtils.isNotEmpty(city)) {
                JSONArray jsonArray = new JSONArray(city);
                if (EmptyUtils.isNotEmpty(jsonArray)) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The cast assumes each element is an object; any other element type
                        // raises ClassCastException, which is not a JSONException, so it escapes
                        // the catch below.
                        JSONObject childJsonObject = (JSONObject) jsonArray.get(i);
                        String chName = childJsonObject.optString("chName");
                        String enName = childJsonObject.optString("enName");
                        String id = childJsonObject.optString("id");
                        String name = childJsonObject.optString("name");
                        // Missing numeric fields read as 0, and missing string fields as an empty
                        // string.
                        int parentId = childJsonObject.optInt("parentId");
                        int sort = childJsonObject.optInt("sort");

                        citylistBean = new SettingsListResponse.CitylistBean();
                        citylistBean.setChName(chName);
                        citylistBean.setEnName(enName);
                        citylistBean.setId(id);
                        citylistBean.setName(name);
                        citylistBean.setParentId(parentId);
                        citylistBean.setSort(sort);
                        citylist.add(citylistBean);
                    }
                    // When the city array is empty or absent, setCitylist is not called.
                    settingsListResponse.setCitylist(citylist);
                }
            }


            // Sections are filled independently. A malformed section gives an empty or partial
            // list for that section only and does not fail the whole response.
            settingsListResponse.setLivingCostTypeBeans(jsonArrayOpt(jsonObject, "livingcosttypelist", SettingsListResponse.LivingCostTypeBean.class));
            settingsListResponse.setCountrylist(jsonObjectOpt(jsonObject, "country", SettingsListResponse.CountryListBean.class));
            settingsListResponse.setBanklist(jsonObjectOpt(jsonObject, "bank", SettingsListResponse.BanklistBean.class));
            settingsListResponse.setJobList(jsonObjectOpt(jsonObject, "job", SettingsListResponse.JobListBean.class));
            settingsListResponse.setIdcardTypeList(jsonObjectOpt(jsonObject, "idcardtypes", SettingsListResponse.IDcarTypeListBean.class));
            settingsListResponse.setFlatmateTypeList(jsonObjectOpt(jsonObject, "potentialflatmatetype", SettingsListResponse.FlatmateTypeListBean.class));
            settingsListResponse.setDemandHouseTypeList(jsonObjectOpt(jsonObject, "demandhousetype", SettingsListResponse.DemandHouseTypeListBean.class));
            settingsListResponse.setDemandPointList(jsonObjectOpt(jsonObject, "demandpoint", SettingsListResponse.DemandPointListBean.class));
            settingsListResponse.setOrientationList(jsonObjectOpt(jsonObject, "orientation", SettingsListResponse.OrientationListBean.class));
            settingsListResponse.setRoomTypeList(jsonObjectOpt(jsonObject, "roomtype", SettingsListResponse.RoomTypeListBean.class));
            settingsListResponse.setHouseModelList(jsonObjectOpt(jsonObject, "potentialhousemodel", SettingsListResponse.HouseModelBean.class));
            settingsListResponse.setHouseStateList(jsonObjectOpt(jsonObject, "potentialhousestate", SettingsListResponse.HouseStateBean.class));
            settingsListResponse.setChannelBeanList(jsonObjectOpt(jsonObject, "channel", SettingsListResponse.ChannelBean.class));
            settingsListResponse.setConfigList(jsonObjectOpt(jsonObject, "config", SettingsListResponse.ConfigBean.class));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            value.close();
        }
        return (T) settingsListResponse;
    }

    /**
     * 由于服务器返回的Json数据格式不统一，
     * 其中部分json数据是array格式，部分是object格式，
     * 此方法针对当前的部分json数据格式进行解析
     */
    private <U extends SettingItemParent> List<U> jsonArrayOpt(JSONObject rootJsonObj, String name, Class<U> clazz) {
        // Raw list filled with instances of clazz; the return type relies on an unchecked
        // conversion.
        List list = new ArrayList<>();
        // optString gives the array as text, or an empty string when the key is absent; in that
        // case EmptyUtils rejects it and the empty list is returned.
        String value = rootJsonObj.optString(name);
        if (EmptyUtils.isNotEmpty(value)) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(value);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // newInstance requires an accessible no-argument constructor on clazz; if it
                    // fails, the list ends at the items built so far.
                    U settingItemParent = clazz.newInstance();
                    // {"id":7} and {"id":"7"} both give the id "7". A null or missing name gives
                    // null.
                    String id = jsonObject.getString("id");
                    String rname = jsonObject.isNull("name") ? null : jsonObject.getString("name");
                    settingItemParent.setId(id);
                    settingItemParent.setName(rname);
                    list.add(settingItemParent);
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

    /**
     * 由于服务器返回的Json数据格式不统一，
     * 其中部分json数据是array格式，部分是object格式，
     * 此方法针对当前的部分Json数据格式进行解析
     */
    private <U extends SettingItemParent> List<U> jsonObjectOpt(JSONObject rootJsonObj, String name, Class<U> clazz) {
        // Raw list filled with instances of clazz; the return type relies on an unchecked
        // conversion.
        List list = new ArrayList<>();
        String value = rootJsonObj.optString(name);
        if (EmptyUtils.isNotEmpty(value)) {
            JSONObject jsonObject;
            try {
                // The section must be an object; for example {"1":"A","2":"B"} yields two items,
                // with id "1" and name "A", then id "2" and name "B".
                jsonObject = new JSONObject(value);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A value that is not a string is returned as its JSON text and used as the
                    // name.
                    String jobName = jsonObject.getString(key);
                    U settingItemParent = clazz.newInstance();
                    settingItemParent.setId(key);
                    settingItemParent.setName(jobName);
                    list.add(settingItemParent);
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

    /**
     * 字符串转对象
     */
    private void makeStringToObject(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            jsonObject.getString(key);
        }
    }
}
