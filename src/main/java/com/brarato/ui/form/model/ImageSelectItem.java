package com.brarato.ui.form.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brarato.utils.image.Image;

/**
 * List entry for a multi-type image picker adapter: each item is either a chosen image or the add
 * button, and getItemType maps that flag to the matching view type. Instances come only from the
 * two factory methods, because the constructor is private.
 */
public class ImageSelectItem implements MultiItemEntity {
    private static final int ITEM_TYPE_IMAGE = 1;
    private static final int ITEM_TYPE_BTN_ADD = 2;

    private ImageSelectItem(boolean isAddItem, Image image) {
        this.isAddItem = isAddItem;
        this.image = image;
    }

    @Override
    public int getItemType() {
        return isAddItem ? ITEM_TYPE_BTN_ADD : ITEM_TYPE_IMAGE;
    }

    private boolean isAddItem;
    private Image image;

    public static ImageSelectItem itemWithImage(Image image) {
        return new ImageSelectItem(false, image);
    }

    public static ImageSelectItem itemWithAdd() {
        // The add entry carries no image, so getImage returns null for it.
        return new ImageSelectItem(true, null);
    }

    public Image getImage() {
        return image;
    }

    public boolean isAddItem() {
        return isAddItem;
    }
}
