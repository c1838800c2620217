/*
 * Provides a form element whose value is a list of images, shown as an auto-playing banner one
 * third of the screen tall. While editable, a tap opens ImagePreviewActivity with the current
 * images, a limit of 9 and a fixed event action code. An ActivityIntEvent carrying that code
 * returns a Flowable of images, which is collected into a list and becomes the new value. While
 * not editable and holding images, a tap opens a full-size popup starting at the banner page last
 * selected. The element registers with EventBus when constructed and relies on onDestroy to
 * unregister it and dispose the pending subscription.
 */
package com.brarato.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mikepenz.iconics.IconicsDrawable;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.brarato.R;
import com.brarato.form.model.Element;
import com.brarato.service.entity.ActivityIntEvent;
import com.brarato.ui.activity.imagepicker.ImagePreviewActivity;
import com.brarato.ui.popupwindow.PopBigImage;
import com.brarato.ui.popupwindow.PopupWindowManager;
import com.brarato.utils.ScreenUtils;
import com.brarato.utils.fonts.CustomFont;
import com.brarato.utils.image.Image;
import com.brarato.utils.image.ImageLoader;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.brarato.app.Constant.EVENTBUS_CREATE_SELECT_PREVIEW_IMAGE_FINISHED;

public class ImagePreviewSelectorElement extends Element<List<Image>> {
    private Banner banner;
    private RelativeLayout container;
    /**
     * Passed to the picker as its limit; nothing in this class changes it, so it stays 9.
     */
    private int maxImageSize = 9;
    /**
     * Stays -1 until the banner reports a selected page; onPageSelected then keeps it current, and
     * showBigImage passes it as the popup's start index.
     */
    private int bannerCurrentPosition = -1;
    /**
     * Only reported through getRequestCode; the picker here is opened with startActivity, not for
     * a result.
     */
    private static final int REQUEST_CODE_CHOOSE = 2;
    /**
     * Holds only the latest event subscription, replaced on each matching event and disposed in
     * onDestroy.
     */
    private Disposable disposable;
    /**
     * Chooses both the tap behaviour and the empty-state layout; defaults to true, so the picker
     * opens unless setEditable(false) is called.
     */
    private boolean isEditable = true;

    /**
     * Private, so instances come from createInstance.
     */
    private ImagePreviewSelectorElement(String title) {
        super(title, Constant.FORM_IMAGE_PREVIEW_SELETOR);
        //点击图片预览
        onClick(view -> {
            //不可编辑且存在值时，图片预览
            if (!isEditable && getValue() != null && !getValue().isEmpty()) {
                showBigImage();
            }
            // Checked separately from the preview branch, but the two conditions exclude each
            // other, so one tap never does both.
            if (isEditable) {
                Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
                intent.putExtra("title", getTitle());
                //使用eventAction 进行回调
                intent.putExtra("eventAction", EVENTBUS_CREATE_SELECT_PREVIEW_IMAGE_FINISHED);
                intent.putExtra("maxImageSize", maxImageSize);
                // The images extra is sent only when a value exists; it is copied into an
                // ArrayList because putParcelableArrayListExtra accepts only that type.
                if (getValue() != null) {
                    ArrayList<Image> imageList = new ArrayList<>();
                    imageList.addAll(getValue());
                    intent.putParcelableArrayListExtra("images", imageList);
                }
                // Started without a result code; the chosen images come back through the EventBus
                // handler below.
                getContext().startActivity(intent);
            }
        });

        setLayoutId(R.layout.element_image_preview_selector);

        // Paired with the unregister in onDestroy; until that runs the bus keeps a reference to
        // this element.
        EventBus.getDefault().register(this);
    }

    private void showBigImage() {
        // 缩放图片，数据的调用
        PopBigImage popBigImage = new PopBigImage((Activity) getContext(), getValue(), bannerCurrentPosition);
        PopupWindowManager.getInstance().showPop(popBigImage, R.layout.popup_big_image_layout, -1, -1, container.getRootView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 设置是否可编辑
     *
     * @param isEditable 是否可编辑
     */
    public ImagePreviewSelectorElement setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        return this;
    }

    /**
     * 创建实例
     *
     * @param title title
     * @return ImagePreviewSelectorElement
     */
    public static ImagePreviewSelectorElement createInstance(String title) {
        return new ImagePreviewSelectorElement(title);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        // Kept in a field because showBigImage uses its root view as the popup anchor.
        container = holder.getView(R.id.element_container);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // For example, a 1920 px screen height gives a 640 px container.
        params.height = ScreenUtils.getScreenHeight(getContext()) / 3;
        container.setLayoutParams(params);

        IconicsDrawable cameraIcon = new IconicsDrawable(getContext()).icon(CustomFont.Icon.fon_camera).color(getContext().getResources().getColor(R.color.white)).sizeDp(20).respectFontBounds(true);
        ImageView imgCamera = holder.getView(R.id.img_camera);
        imgCamera.setImageDrawable(cameraIcon);

        TextView title = holder.getView(R.id.title);
        TextView noImgTip = holder.getView(R.id.no_img_tip);
        // With images, the title row and empty tip are hidden and the banner takes the whole area.
        if (getValue() != null && getValue().size() > 0) {
            ((ViewGroup) title.getParent()).setVisibility(View.GONE);
            noImgTip.setVisibility(View.GONE);
            banner = holder.getView(R.id.banner);
            showImages(getValue());
        } else {
            // With no images, autoplay is turned off before the banner is hidden; a read-only
            // element then shows the no-image tip, and an editable one shows the title as its
            // prompt.
            Banner emptyBanner = holder.getView(R.id.banner);
            emptyBanner.isAutoPlay(false);
            emptyBanner.setVisibility(View.GONE);
            if (!isEditable) {
                noImgTip.setVisibility(View.VISIBLE);
                ((ViewGroup) title.getParent()).setVisibility(View.GONE);
            } else {
                noImgTip.setVisibility(View.GONE);
                ((ViewGroup) title.getParent()).setVisibility(View.VISIBLE);
                title.setText(getTitle());
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActivityIntEvent event) {
        // Events with any other message code are ignored; the code matched is the same constant
        // put into the picker intent.
        if (event.getMessage() == EVENTBUS_CREATE_SELECT_PREVIEW_IMAGE_FINISHED) {
            //noinspection unchecked
            disposable = ((Flowable<Image>) event.getObject()).toList().subscribe(this::setValue);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus drops its reference, then disposes any pending collection.
        EventBus.getDefault().unregister(this);
        if (disposable != null) {
            disposable.dispose();
        }

    }

    /**
     * 显示图片
     *
     * @param imgs 图片列表
     */
    private void showImages(List<Image> imgs) {
        // Tracks the selected page so a later tap previews the image currently on screen.
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                bannerCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        banner.setVisibility(View.VISIBLE);
        //设置banner样式
        banner.setBannerStyle(2);
        //设置图片加载器
        banner.setImageLoader(new ImageLoader());
        //设置图片集合
        banner.setImages(imgs);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    @Override
    public int getRequestCode() {
        // Always 2.
        return REQUEST_CODE_CHOOSE;
    }

}
