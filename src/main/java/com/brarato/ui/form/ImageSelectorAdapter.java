/*
 * Binds the rows of the horizontal image strip used by ImageSelectorElement. Item types 2 and 1
 * use the add-button and image layouts. Rows whose item reports isAddItem() get no binding. For
 * image rows, loading the bitmap is put off until the ImageView's first pre-draw, when it has been
 * laid out; the listener then removes itself.
 */
package com.brarato.ui.form;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.ui.form.model.ImageSelectItem;

import java.util.List;

/**
 * Desc: 图片选择的adapter
 */
public class ImageSelectorAdapter extends BaseMultiItemQuickAdapter<ImageSelectItem, BaseViewHolder> {
    /**
     * Kept only for passing to Image.loadBitmapTo.
     */
    private Context context;

    ImageSelectorAdapter(Context context, List<ImageSelectItem> data) {
        super(data);
        this.context = context;
        addItemType(2, R.layout.element_item_select_add);
        addItemType(1, R.layout.elelment_item_select_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageSelectItem item) {
        // An add row has no image to load, so its layout is left as inflated.
        if (item.isAddItem()) return;
        //加载图片进入imageView
        ImageView ivImage = helper.getView(R.id.preview_image);
        ivImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed before loading, so each bind triggers exactly one load.
                ivImage.getViewTreeObserver().removeOnPreDrawListener(this);
                item.getImage().loadBitmapTo(context, ivImage);
                // Returning false cancels the current draw pass, so the view is drawn on a later
                // frame once loading has started.
                return false;
            }
        });
    }
}
