/*
 * Provides a form element whose value is a list of images, shown as a horizontal RecyclerView
 * strip one sixth of the screen tall. When the element is not disabled, position 0 is an add item
 * that opens ImagePreviewActivity with the current images, the maximum count and the eventAction
 * given at creation. The ActivityIntEvent carrying that code returns a Flowable of images that
 * becomes the new value. Tapping any other item opens a full-size popup, with the position shifted
 * past the add item. Subscriptions from binding and from events collect in one CompositeDisposable
 * that onDestroy disposes, along with unregistering from EventBus.
 */
package com.brarato.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.form.model.Element;
import com.brarato.service.entity.ActivityIntEvent;
import com.brarato.ui.activity.imagepicker.ImagePreviewActivity;
import com.brarato.ui.form.model.ImageSelectItem;
import com.brarato.ui.popupwindow.PopBigImage;
import com.brarato.ui.popupwindow.PopupWindowManager;
import com.brarato.utils.ScreenUtils;
import com.brarato.utils.image.Image;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageSelectorElement extends Element<List<Image>> {
    private ImageSelectorAdapter adapter;
    /**
     * Collects the subscriptions from convert and from events, so one dispose call in onDestroy
     * ends them all.
     */
    private CompositeDisposable disposableBag = new CompositeDisposable();
    /**
     * Lets several selectors share the bus: each handles only events carrying the code it was
     * created with.
     */
    private int eventAction;
    /**
     * Defaults to 20; setMaxImageSize must be called before the picker opens for a new limit to
     * reach it.
     */
    private int maxImageSize = 20;
    private LinearLayout containerLayout;


    protected ImageSelectorElement(String title, int eventAction) {
        super(title, Constant.FORM_IMAGE_SELECTOR);
        setLayoutId(R.layout.element_image_seletor);
        this.eventAction = eventAction;
        EventBus.getDefault().register(this);
    }

    public static ImageSelectorElement createElement(String title, int eventAction) {
        return new ImageSelectorElement(title, eventAction);
    }

    @Override
    public Element<List<Image>> setValue(@Nullable List<Image> value) {
        return super.setValue(value);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        containerLayout = holder.getView(R.id.element_container);
        // Hidden elements keep their layout height; visible ones get one sixth of the screen, e.g.
        // 320 px on a 1920 px screen.
        if (!isHidden()) {
            ViewGroup.LayoutParams params = containerLayout.getLayoutParams();
            params.height = ScreenUtils.getScreenHeight(getContext()) / 6;
            containerLayout.setLayoutParams(params);

        }
        //元素标题
        holder.setText(R.id.element_title, getTitle());
        //设置图片列表
        initRecyclerView(holder.getView(com.brarato.fangzhuzhu.R.id.recyclerView));
        //为adapter添加图片列表
        if (getValue() != null && getValue().size() > 0) {
            // Each Image is wrapped into an ImageSelectItem on the io scheduler, and the list is
            // delivered on the main thread. There it replaces the single add item placed by
            // initRecyclerView, with a fresh add item put back at index 0 when the element is
            // enabled.
            Disposable disposable = Flowable.fromIterable(getValue())
                    .map(ImageSelectItem::itemWithImage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toList().subscribe(imageItems -> {
                        if (!isDisabled()) {
                            imageItems.add(0, ImageSelectItem.itemWithAdd());
                        }
                        adapter.replaceData(imageItems);
                    });
            disposableBag.add(disposable);
        }
    }

    public ImageSelectorElement setMaxImageSize(int maxImageSize) {
        this.maxImageSize = maxImageSize;
        return this;
    }

    /**
     * 图片选择
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActivityIntEvent event) {

        if (event.getMessage() == eventAction) {
            //noinspection unchecked
            Flowable<Image> flowable = (Flowable<Image>) event.getObject();
            // toList waits for the Flowable to complete, then hands the whole list to setValue in
            // a single call.
            Disposable disposable = flowable.toList().subscribe(this::setValue);
            disposableBag.add(disposable);
        }
    }

    /**
     * 初始化recyclerView
     */
    private void initRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Horizontal, so the add button and thumbnails form one scrolling row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        adapter = new ImageSelectorAdapter(getContext(), new ArrayList<>());
        //非只读时添加添加按钮
        if (!isDisabled()) {
            // Added up front so an enabled element with no images still shows the add button.
            adapter.addData(ImageSelectItem.itemWithAdd());
        }
        //添加点击事件:1.跳转选择图片 2.根据参数展示图片
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Example: enabled, tapping position 3 previews image index 2; disabled, there is no
            // add item, so position 3 previews index 3.
            if (!isDisabled() && position == 0) {
                pickImage();
            } else {
                showBigImage(getValue(), isDisabled() ? position : position - 1);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 跳转到图片选择
     */
    private void pickImage() {
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        intent.putExtra("title", getTitle());
        //使用eventAction 进行回调
        intent.putExtra("eventAction", eventAction);
        intent.putExtra("maxImageSize", maxImageSize);
        if (getValue() != null) {
            ArrayList<Image> imageList = new ArrayList<>();
            // Copied because putParcelableArrayListExtra requires an ArrayList.
            imageList.addAll(getValue());
            intent.putParcelableArrayListExtra("images", imageList);
        }
        // Not started for a result; the selection comes back as an ActivityIntEvent with this
        // element's eventAction.
        getContext().startActivity(intent);
    }

    /**
     * 缩放图片，数据的调用
     *
     * @param images images
     * @param index  index
     */
    private void showBigImage(List<Image> images, int index) {
        PopBigImage popBigImage = new PopBigImage((Activity) getContext(), images, index);
        // Anchored on the root view of the container saved in convert, so a bind must have
        // happened before a tap.
        PopupWindowManager.getInstance().showPop(popBigImage, R.layout.popup_big_image_layout, -1, -1, containerLayout.getRootView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing the bag also cancels any image mapping still running from convert.
        disposableBag.dispose();
    }
}
