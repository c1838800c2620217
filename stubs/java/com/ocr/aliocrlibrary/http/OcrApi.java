package com.ocr.aliocrlibrary.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.ocr.aliocrlibrary.common.EnumOcrFace;

import java.io.File;

/**
 * Stand-in for the Aliyun OCR library's ID card reader. Plain stand-in: the recognition service
 * is not reachable here, so every request answers "not recognised" through the callback's
 * onFailure (with a null request), and the user types the card's fields in.
 */
public class OcrApi {

    private static final OcrApi INSTANCE = new OcrApi();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String appKey;
    private String appSecret;

    private OcrApi() {
    }

    public static OcrApi getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the service credentials; the stand-in sends nothing with them.
     */
    public void setKey(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /**
     * Reads one side of an ID card photo; the answer comes later, on the main thread.
     */
    public void httpTest(File image, EnumOcrFace face, ApiCallback callback) {
        mainHandler.post(() -> callback.onFailure(null,
                new Exception("ID card " + face.getSide() + " not recognised: OCR service unavailable")));
    }
}
