/*
 * A Retrofit converter that hand-parses a three-level JSON object keyed by codes into a
 * CityAreaResponse. Each top-level key becomes a CityBean. Each key under it becomes a
 * CityAreaBean holding the "name" field. Each entry of that area's "distinctList" object becomes a
 * DistinctListBean with the key as id and the string as name. The body is read fully, always
 * closed in finally, and any JSONException is rethrown as IOException. The result is cast
 * unchecked to T, so the declared return type must be CityAreaResponse.
 */
package com.brarato.service.converter;

import com.google.gson.Gson;
import com.brarato.service.entity.response.CityAreaResponse;
import com.brarato.utils.EmptyUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * 对CityArea的Json数据进行特殊处理，因为这个Json数据格式比较特殊
 * 数据格式如下：
 * {
 * "110100": {
 * "110101": {
 * "name": "东城区",
 * "distinctList": {
 * "110101": "东华门街道",
 * "110102": "景山街道",
 * "110103": "交道口街道",
 * "110104": "安定门街道",
 * "110105": "北新桥街道",
 * "110106": "东四街道",
 * "110107": "朝阳门内街道",
 * "110108": "建国门街道",
 * "110109": "东直门街道",
 * "110110": "雍和宫街道",
 * "110111": "和平里街道",
 * "110112": "前门街道",
 * "110113": "崇文门外街道",
 * "110114": "体育馆路街道",
 * "110115": "龙潭街道",
 * "110116": "天坛街道",
 * "110117": "永定门外街道"
 * }
 * },
 * "110102": {
 * "name": "西城区",
 * "distinctList": {
 * "110102": "西长安街街道",
 * "110102": "金融街街道",
 * "110103": "广内街道",
 * "110104": "什刹海街道",
 * "110105": "新街口街道",
 * "110106": "大栅栏街道",
 * "110107": "大栅栏街道",
 * "110108": "德胜街道",
 * "110109": "广安门内街道",
 * "110110": "月坛街道",
 * "110111": "展览路街道",
 * "110112": "德外街道",
 * "110113": "西罗园街道",
 * "110114": "陶然亭街道",
 * "110115": "牛街街道"
 * }
 * },
 * "110105": {
 * "name": "朝阳区",
 * "distinctList": {
 * "110105": "六里屯街道",
 * "110106": "左家庄街道",
 * "110107": "安贞街道",
 * "110108": "麦子店街道",
 * "110109": "香河园街道",
 * "110110": "麦子店街道",
 * "110111": "白家庄街道",
 * "110112": "朝外街道",
 * "110113": "建外街道",
 * "110114": "劲松街道",
 * "110115": "建国门外街道",
 * "110116": "广渠门外街道",
 * "110117": "十八里店地区",
 * "110118": "八里庄街道",
 * "110119": "高碑店地区",
 * "110120": "小红门地区",
 * "110121": "豆各庄地区",
 * "110122": "双井街道",
 * "110123": "潘家园街道",
 * "110124": "三里屯街道",
 * "110125": "香江街道",
 * "110126": "亚运村街道",
 * "110127": "万柳地区",
 * "110128": "六里桥街道",
 * "110129": "健翔桥街道",
 * "110130": "太阳宫地区",
 * "110131": "黑庄户地区",
 * "110132": "大屯街道",
 * "110133": "酒仙桥街道",
 * "110134": "望京街道",
 * "110135": "东坝乡",
 * "110136": "平房地区",
 * "110137": "大羊坊地区",
 * "110138": "孙河地区",
 * "110139": "崔各庄地区",
 * "110140": "南磨房地区",
 * "110141": "管庄地区",
 * "110142": "常营地区",
 * "110143": "奥运村街道",
 * "110144": "奥体中心街道",
 * "110145": "首都机场地区",
 * "110146": "燕东街道",
 * "110147": "呼家楼街道",
 * "110148": "太阳园街道",
 * "110149": "十里河街道",
 * "110150": "甜水园街道",
 * "110151": "小红门地区"
 * }
 * },
 * ......
 * ......
 */
public class GsonResponseBodyConverterCityArea<T> implements Converter<ResponseBody, T> {

    /**
     * Each field is set by the constructors; convert reads none of them.
     */
    private static final String TAG = "GsonResponseBodyConverterCityArea";
    private Gson gson;
    private Type type;

    public GsonResponseBodyConverterCityArea() {
        gson = new Gson();
    }

    public GsonResponseBodyConverterCityArea(Gson gson) {
        this.gson = gson;
    }

    /**
     * Package-private, so only classes in this package can pass a Type.
     */
    GsonResponseBodyConverterCityArea(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    /**
     * 解析入口
     */
    @Override
    public T convert(ResponseBody value) throws IOException {
        // Reads the whole body into memory; the stream is closed in the finally block whether
        // parsing succeeds or fails.
        String jsonString = value.string();
        CityAreaResponse response = null;

        try {
            JSONObject cityJsonObject = new JSONObject(jsonString);
            // The response object is created before the emptiness check, so an empty top-level
            // object still yields a non-null response, but setCity is never called on it.
            response = new CityAreaResponse();
            if (EmptyUtils.isNotEmpty(cityJsonObject)) {
                List<CityAreaResponse.CityBean> cityBeanList = new ArrayList<CityAreaResponse.CityBean>();
                // Beans are added in the order keys() iterates. The JSON
                // {"110100":{"110101":{"name":"A","distinctList":{"110101":"B"}}}} gives one city
                // with id 110100, holding one area with id 110101 and name A, which holds one
                // entry with id 110101 and name B.
                Iterator<String> keys = cityJsonObject.keys();
                while (keys.hasNext()) {
                    String cityKey = keys.next();
                    // getString returns the nested object as text, which is parsed again below. A
                    // value that is not an object makes that parse throw, and the whole conversion
                    // fails with IOException.
                    String value1 = cityJsonObject.getString(cityKey);
                    CityAreaResponse.CityBean cityBean = new CityAreaResponse.CityBean();
                    List<CityAreaResponse.CityBean.CityAreaBean> cityAreaBeanList = new ArrayList<CityAreaResponse.CityBean.CityAreaBean>();
                    JSONObject cityAreaJson = new JSONObject(value1);
                    if (EmptyUtils.isNotEmpty(cityAreaJson)) {
                        Iterator<String> cityKeys = cityAreaJson.keys();
                        while (cityKeys.hasNext()) {
                            String itemKey = cityKeys.next();
                            String jsonString1 = cityAreaJson.getString(itemKey);
                            CityAreaResponse.CityBean.CityAreaBean cityAreaBean = new CityAreaResponse.CityBean.CityAreaBean();
                            JSONObject cityAreaDetailJson = new JSONObject(jsonString1);
                            if (EmptyUtils.isNotEmpty(cityAreaJson)) {
                                // optString gives an empty string when "name" is missing.
                                String cityAreaName = cityAreaDetailJson.optString("name");
                                // A missing or non-object "distinctList" gives null, which leaves
                                // the area with an empty list rather than failing.
                                JSONObject distinctListJson = cityAreaDetailJson.optJSONObject("distinctList");
                                List<CityAreaResponse.CityBean.CityAreaBean.DistinctListBean> distinctListBeans = new ArrayList<>();
                                if (distinctListJson != null) {
                                    Iterator<String> distinctKeys = distinctListJson.keys();
                                    while (distinctKeys.hasNext()) {
                                        String mkey = distinctKeys.next();
                                        String distinctName = distinctListJson.getString(mkey);
                                        CityAreaResponse.CityBean.CityAreaBean.DistinctListBean distinctListBean = new CityAreaResponse.CityBean.CityAreaBean.DistinctListBean();
                                        distinctListBean.setId(mkey);
                                        distinctListBean.setName(distinctName);
                                        distinctListBeans.add(distinctListBean);
                                    }
                                }
                                cityAreaBean.setId(itemKey);
                                cityAreaBean.setName(cityAreaName);
                                cityAreaBean.setDistinctListBeanList(distinctListBeans);
                                cityAreaBeanList.add(cityAreaBean);
                            }
                        }
                    }
                    cityBean.setId(cityKey);
                    cityBean.setCityArea(cityAreaBeanList);
                    cityBeanList.add(cityBean);
                }
                response.setCity(cityBeanList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            value.close();
        }
        return (T) response;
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
