package com.ocr.aliocrlibrary.utils;

import com.alibaba.cloudapi.sdk.constant.SdkConstant;
import com.alibaba.cloudapi.sdk.model.ApiResponse;

/**
 * Stand-in for the Aliyun OCR library's response printer.
 */
public class HttpResult {

    /**
     * The response's code, message and body as one readable string, for logs.
     */
    public static String getResultString(ApiResponse response) {
        if (response == null) {
            return "null response";
        }
        StringBuilder result = new StringBuilder()
                .append("ResultCode:").append(response.getCode()).append('\n')
                .append("ErrorMessage:").append(response.getMessage()).append('\n');
        if (response.getBody() != null) {
            result.append("Body:").append(new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING));
        }
        return result.toString();
    }
}
