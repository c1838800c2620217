/*
 * A Retrofit converter that parses a top-level JSON array of bill objects into a
 * PreviewBillResponse holding one DataBean per element. Each element's six fields are read
 * leniently with opt* calls, so missing fields get org.json defaults instead of errors. Malformed
 * JSON, or an element that is not an object, raises a JSONException that is rethrown as
 * IOException. The body is always closed in finally.
 */
package com.brarato.service.converter;

import com.google.gson.Gson;
import com.brarato.modules.contract.service.entity.response.PreviewBillResponse;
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

/**
 *账单预览解析
 */
public class GsonResponseBodyConverterPreviewBillsList<T> implements Converter<ResponseBody, T> {

    /**
     * The tag and the Gson and Type fields are only stored; convert does not read them.
     */
    private static final String TAG = "GsonResponseBodyConverterPreviewBillsList";
    private Gson gson;
    private Type type;

    public GsonResponseBodyConverterPreviewBillsList() {
        gson = new Gson();
    }

    public GsonResponseBodyConverterPreviewBillsList(Gson gson) {
        this.gson = gson;
    }

    public GsonResponseBodyConverterPreviewBillsList(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    /**
     * 解析入口
     */
    @Override
    public T convert(ResponseBody value) throws IOException {
        String jsonString = value.string();
        PreviewBillResponse previewBillResponse = null;
        try {
            // The response is created before parsing, but it is only returned when parsing
            // succeeds, because any JSON error throws instead.
            previewBillResponse = new PreviewBillResponse();
            List<PreviewBillResponse.DataBean> previewBillResponseDataList = new ArrayList<>();
            // The body must be an array; a top-level object throws here.
            JSONArray jsonArray = new JSONArray(jsonString);
            PreviewBillResponse.DataBean previewBillResponseData;
            if(EmptyUtils.isNotEmpty(jsonArray)) {

                for (int i = 0; i < jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Missing ints read as 0 and missing strings as an empty string.
                    int payType = jsonObject.optInt("payType");
                    String deadLine = jsonObject.optString("deadLine");
                    String rentStart = jsonObject.optString("rentStart");
                    String rentEnd = jsonObject.optString("rentEnd");
                    // optDouble returns NaN when "leftPayment" is missing or not numeric, so
                    // consumers may see NaN instead of 0.
                    double leftPayment = jsonObject.optDouble("leftPayment");
                    int payNum = jsonObject.optInt("payNum");
                    previewBillResponseData = new PreviewBillResponse.DataBean();
                    previewBillResponseData.setPayType(payType);
                    previewBillResponseData.setDeadLine(deadLine);
                    previewBillResponseData.setRentStart(rentStart);
                    previewBillResponseData.setRentEnd(rentEnd);
                    previewBillResponseData.setLeftPayment(leftPayment);
                    previewBillResponseData.setPayNum(payNum);
                    previewBillResponseDataList.add(previewBillResponseData);
                }
                    // setData runs only when EmptyUtils accepts the array; otherwise the response
                    // is returned without data.
                    previewBillResponse.setData(previewBillResponseDataList);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            value.close();
        }
        return (T) previewBillResponse;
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
