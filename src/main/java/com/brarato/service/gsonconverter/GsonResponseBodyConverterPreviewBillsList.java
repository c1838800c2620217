/*
 * Turns a JSON array of bill objects into a PreviewBillResponse. It copies six fields of each
 * object into a DataBean and collects the beans, in array order, as the response's data list. The
 * stored Gson and Type are not used for the parsing.
 */
package com.brarato.service.gsonconverter;

import com.google.gson.Gson;
import com.brarato.utils.EmptyUtils;
import com.brarato.modules.contract.service.entity.response.PreviewBillResponse;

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

public class GsonResponseBodyConverterPreviewBillsList<T> implements Converter<ResponseBody, T> {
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

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The body is read fully into a string, and the finally block closes it on success and
        // failure alike.
        String response = value.string();
        PreviewBillResponse result = null;
        try {
            // The response exists before parsing, so an empty array returns a response whose data
            // list was never set.
            result = new PreviewBillResponse();
            List<PreviewBillResponse.DataBean> resultList = new ArrayList<>();
            // The body must be a top-level JSON array, and an object or malformed text throws a
            // JSONException that is rethrown as an IOException.
            JSONArray jsonArray = new JSONArray(response);
            if (EmptyUtils.isNotEmpty(jsonArray)) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // An element that is not an object makes getJSONObject throw, which abandons
                    // the whole list rather than skipping that bill.
                    JSONObject obj = jsonArray.getJSONObject(i);

                    // optInt falls back to 0 for a missing or non-numeric field, so payType and
                    // payNum read as 0 then.
                    int payType = obj.optInt("payType");
                    String deadLine = obj.optString("deadLine");
                    String rentStart = obj.optString("rentStart");
                    String rentEnd = obj.optString("rentEnd");
                    // optDouble falls back to NaN, not 0, so a bill without leftPayment carries
                    // NaN.
                    double leftPayment = obj.optDouble("leftPayment");
                    int payNum = obj.optInt("payNum");

                    PreviewBillResponse.DataBean dataBean = new PreviewBillResponse.DataBean();
                    dataBean.setPayType(payType);
                    dataBean.setDeadLine(deadLine);
                    dataBean.setRentStart(rentStart);
                    dataBean.setRentEnd(rentEnd);
                    dataBean.setLeftPayment(leftPayment);
                    dataBean.setPayNum(payNum);

                    resultList.add(dataBean);
                }
                result.setData(resultList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            value.close();
        }

        // The cast is unchecked, and the result is always a PreviewBillResponse regardless of T.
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
