/*
 * Turns a JSON object keyed by city id into a CityAreaResponse. Each city value is a JSON object
 * keyed by area id. Each area object holds a name and a distinctList object that maps district ids
 * to names. convert walks these three levels with nested key iterators and builds CityBean,
 * CityAreaBean and DistinctListBean lists bottom-up. It attaches each finished list to its parent
 * bean. The stored Gson and Type play no part in the parsing.
 */
package com.brarato.service.gsonconverter;

import com.google.gson.Gson;
import com.brarato.utils.EmptyUtils;
import com.brarato.service.entity.response.CityAreaResponse;
import com.brarato.service.entity.response.CityAreaResponse.CityBean;
import com.brarato.service.entity.response.CityAreaResponse.CityBean.CityAreaBean;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class GsonResponseBodyConverterCityArea<T> implements Converter<ResponseBody, T> {
    private static final String TAG = "GsonResponseBodyConverterCityArea";
    private Gson gson;
    private Type type;

    public GsonResponseBodyConverterCityArea() {
        gson = new Gson();
    }

    public GsonResponseBodyConverterCityArea(Gson gson) {
        this.gson = gson;
    }

    GsonResponseBodyConverterCityArea(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The whole body is read into memory at once, and the finally block closes it whether
        // parsing succeeds or fails.
        String response = value.string();

        CityAreaResponse result = null;
        try {
            JSONObject objectAll = new JSONObject(response);
            // The response is created before any content check, so an empty root object yields a
            // response with no city list set rather than null.
            result = new CityAreaResponse();
            if (EmptyUtils.isNotEmpty(objectAll)) {
                List<CityBean> citys = new ArrayList<>();
                Iterator rootIterator = objectAll.keys();
                while (rootIterator.hasNext()) {
                    String root = (String) rootIterator.next();

                    String city = objectAll.optString(root);
                    // A JSON null value comes back from optString as the text "null", so such a
                    // city is skipped and adds no CityBean.
                    if (city == null || "null".equals(city)) {
                        continue;
                    }
                    CityBean cityBean = new CityBean();
                    List<CityAreaBean> result_str = new ArrayList<>();
                    // Each city value is reparsed from its string form, and a value that is not an
                    // object throws a JSONException, which aborts the whole conversion.
                    JSONObject areaObject = new JSONObject(city);
                    if (EmptyUtils.isNotEmpty(areaObject)) {
                        Iterator iterator1 = areaObject.keys();
                        while (iterator1.hasNext()) {
                            String key = (String) iterator1.next();
                            String area_id = areaObject.optString(key);
                            CityAreaBean cityAreaBean = new CityAreaBean();
                            // For example, {"12":{"34":{"name":"X","distinctList":{"56":"Y"}}}}
                            // gives city 12 with area 34 named X and one district 56 named Y.
                            JSONObject distinctObject = new JSONObject(area_id);
                            if (EmptyUtils.isNotEmpty(distinctObject)) {
                                String name = distinctObject.optString("name");
                                // optJSONObject returns null when distinctList is absent or not an
                                // object, whereas optString above would have returned text.
                                JSONObject distinctList = distinctObject.optJSONObject("distinctList");
                                // The district list is created before the check, so an area whose
                                // distinctList yields no entries still carries an empty list
                                // rather than null.
                                List<CityAreaBean.DistinctListBean> distinctListBeanList = new ArrayList<>();
                                if (EmptyUtils.isNotEmpty(distinctList)) {
                                    Iterator distinctIterator = distinctList.keys();
                                    while (distinctIterator.hasNext()) {
                                        String distinctKey = (String) distinctIterator.next();
                                        String distinctValue = distinctList.getString(distinctKey);
                                        CityAreaBean.DistinctListBean distinctListBean = new CityAreaBean.DistinctListBean();
                                        distinctListBean.setId(distinctKey);
                                        distinctListBean.setName(distinctValue);
                                        distinctListBeanList.add(distinctListBean);
                                    }
                                }
                                // An area bean is only added once its parsed object passes the
                                // content check, so an area whose object has no entries leaves no
                                // trace in the city's list.
                                cityAreaBean.setId(key);
                                cityAreaBean.setName(name);
                                cityAreaBean.setDistinctListBeanList(distinctListBeanList);
                                result_str.add(cityAreaBean);
                            }

                        }
                    }
                    cityBean.setId(root);
                    cityBean.setCityArea(result_str);
                    citys.add(cityBean);

                }
                result.setCity(citys);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // JSON errors are rethrown as IOException, the only checked exception convert may
            // throw.
            throw new IOException(e);
        } finally {
            value.close();
        }

        // The cast is unchecked, and the result is always a CityAreaResponse whatever T is, so
        // this converter fits only calls expecting that type.
        return (T) result;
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
