/*
 * Pairs a submission key with the images uploaded for it. The list is stored as given, so later
 * changes to the caller's list show through getImages.
 */
package com.brarato.utils;

import com.brarato.utils.image.ServerImage;

import java.util.List;

/**
 * 一组图片上传完成的结果：提交参数里的 key，以及七牛返回的图片。
 */
public class UploadImageEntity {

    private final String key;
    private final List<ServerImage> images;

    public UploadImageEntity(String key, List<ServerImage> images) {
        this.key = key;
        this.images = images;
    }

    public String getKey() {
        return key;
    }

    public List<ServerImage> getImages() {
        return images;
    }
}
