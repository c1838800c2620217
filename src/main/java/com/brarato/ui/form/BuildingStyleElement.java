/*
 * Holds one building style (a name, a floor area and preview images) for a form, shown as two edit
 * fields above a horizontal image strip. Typed text reaches the value only when either field loses
 * focus or a strip item is tapped. Images come back as an EventBus event whose message equals
 * eventAction. Registration with EventBus happens in the constructor and is undone in onDestroy,
 * which also disposes every Rx subscription gathered by each convert call.
 */
package com.brarato.ui.form;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.brarato.R;
import com.brarato.form.model.Element;
import com.brarato.service.entity.ActivityIntEvent;
import com.brarato.service.manager.RecyclerItemClickListener;
import com.brarato.ui.activity.imagepicker.ImagePreviewActivity;
import com.brarato.ui.form.model.BuildingStyle;
import com.brarato.ui.form.model.ImageSelectItem;
import com.brarato.utils.EqualUtils;
import com.brarato.utils.LogUtil;
import com.brarato.utils.image.Image;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("unused")
public class BuildingStyleElement extends Element<BuildingStyle> {

    private EditText ediHouseStyleName;
    private EditText ediHouseSpace;

    private ImageSelectorAdapter adapter;

    /**
     * Feeds setCanLeftSwipe, so false stops the swipe that reveals the delete button; defaults to
     * true.
     */
    private boolean isCanDelete = true;
    /**
     * Identifies this element's image events: it is sent as an extra to the preview screen and
     * compared with each incoming event's message, so the strip only takes images meant for it.
     */
    private int eventAction;

    /**
     * Gathers the focus, click and image subscriptions created in convert and onEventMainThread;
     * all of them are disposed together in onDestroy.
     */
    private CompositeDisposable disposeBag = new CompositeDisposable();

    /**
     * Only used to fill the title through the format_house_num string.
     */
    private int houseStyleNum;

    private RecyclerView recyclerView;

    /**
     * Kept so the next convert can detach it from the previously bound RecyclerView before
     * attaching a new one.
     */
    private RecyclerItemClickListener itemClickListener;

    /**
     * Registering here means every instance must reach onDestroy, or EventBus keeps delivering
     * events to it.
     */
    private BuildingStyleElement(String title, int type, int eventAction) {
        super(title, Constant.FORM_BUILDING_STYLE);
        setLayoutId(R.layout.element_building_style);
        this.houseStyleNum = type;
        this.eventAction = eventAction;

        EventBus.getDefault().register(this);
    }

    public static BuildingStyleElement createInstance(String title, int type, int eventAction) {
        return new BuildingStyleElement(title, type, eventAction);
    }

    public BuildingStyleElement setCanDelete(boolean canDelete) {
        isCanDelete = canDelete;
        return this;
    }

    /**
     * With no value yet this creates a BuildingStyle holding only the name and sets it without a
     * reload; otherwise it reloads only when EqualUtils reports a change, so losing focus again
     * with the same text does not redraw the row.
     */
    private void setHouseStyleName(String value) {

        BuildingStyle buildingStyleValue = getValue();

        if (buildingStyleValue == null) {

            setValue(new BuildingStyle(value, null, null));
            return;
        }

        if (!EqualUtils.equals(value, buildingStyleValue.getName())) {

            buildingStyleValue.setName(value);
            reload();
        }
    }

    /**
     * Text that does not parse leaves value null, so the stored area is cleared: "12.5" stores
     * 12.5f, while "" or "abc" is logged and stores null, and a null argument is caught the same
     * way.
     */
    private void setHouseSpace(String strValue) {

        Float value = null;
        try {
            value = Float.parseFloat(strValue);
        } catch (Exception e) {
            LogUtil.w("Form", e.getLocalizedMessage());
        }

        BuildingStyle buildingStyleValue = getValue();

        if (buildingStyleValue == null) {

            setValue(new BuildingStyle(null, value, null));
            return;
        }

        if (!EqualUtils.equals(value, buildingStyleValue.getSpace())) {

            buildingStyleValue.setSpace(value);
            reload();
        }
    }

    /**
     * Replaces the whole preview list, using the same create-or-compare-then-reload rule as the
     * other two setters.
     */
    private void setHouseImages(List<Image> images) {

        BuildingStyle buildingStyleValue = getValue();

        if (buildingStyleValue == null) {

            setValue(new BuildingStyle(null, null, images));
            return;
        }

        if (!EqualUtils.equals(images, buildingStyleValue.getPreImages())) {

            buildingStyleValue.setPreImages(images);
            reload();
        }
    }

    /**
     * Runs on every bind: it takes fresh view references, rebuilds the adapter, re-adds the
     * listeners and then writes the stored name and area back into the fields.
     */
    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);

        TextView textView = holder.getView(R.id.tx_house_style_title);
        ediHouseStyleName = holder.getView(R.id.edit_house_style_name);
        ediHouseSpace = holder.getView(R.id.edit_house_space);
        // Without this step a rebind would leave the old listener on the strip, and one tap could
        // open the preview more than once.
        if (recyclerView != null && itemClickListener != null) {
            recyclerView.removeOnItemTouchListener(itemClickListener);
        }
        recyclerView = holder.getView(com.brarato.fangzhuzhu.R.id.recyclerView);
        textView.setText(String.format(getContext().getString(R.string.format_house_num), houseStyleNum));
        // A decimal-number keyboard keeps the area text mostly parseable by setHouseSpace.
        ediHouseSpace.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        EasySwipeMenuLayout easySwipeMenuLayout = holder.getView(R.id.easymenu);
        easySwipeMenuLayout.setCanLeftSwipe(isCanDelete);

        // skipInitialValue stops the current focus state from firing at subscribe time. On focus
        // loss both fields are saved, and if that throws only the area is cleared.
        disposeBag.add(RxView.focusChanges(ediHouseSpace).skipInitialValue().subscribe(hasFocus -> {
            if (!hasFocus) {
                try {
                    setHouseStyleName(ediHouseStyleName.getText().toString());
                    setHouseSpace(ediHouseSpace.getText().toString());

                } catch (Exception e) {
                    LogUtil.e("Form", e.getLocalizedMessage());
                    setHouseSpace(null);
                }
            }
        }));

        // Mirrors the area field's handler, except that a failure clears the name instead.
        disposeBag.add(RxView.focusChanges(ediHouseStyleName).skipInitialValue().subscribe(hasFocus -> {

            if (!hasFocus) {
                try {
                    setHouseStyleName(ediHouseStyleName.getText().toString());
                    setHouseSpace(ediHouseSpace.getText().toString());
                } catch (Exception e) {
                    LogUtil.e("Form", e.getLocalizedMessage());
                    setHouseStyleName(null);
                }
            }
        }));

        // Must come before the preview block below, because that block fills the adapter created
        // here.
        initRecyclerView(recyclerView);

        //处理recyclerView的点击事件将数据带到下一个界面
        itemClickListener = new RecyclerItemClickListener(getContext(), view -> {

            // Both fields are saved first so that text typed but not yet blurred is kept in the
            // value while the preview screen is open.
            setHouseStyleName(ediHouseStyleName.getText().toString());
            setHouseSpace(ediHouseSpace.getText().toString());

            Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
            intent.putExtra("title", getTitle());
            intent.putExtra("eventAction", eventAction);
            // The images are copied into an ArrayList because putParcelableArrayListExtra takes
            // one; with no images the extra is left out entirely.
            if (getValue() != null && getValue().getPreImages() != null) {
                ArrayList<Image> imageList = new ArrayList<>();
                imageList.addAll(getValue().getPreImages());
                intent.putParcelableArrayListExtra("images", imageList);
            }
            getContext().startActivity(intent);
        });
        recyclerView.addOnItemTouchListener(itemClickListener);

        // Stored images become strip items, with the add tile put first when the element is
        // enabled, matching the layout from initRecyclerView; for example, 3 images give 4 items
        // with the add tile at index 0.
        if (getValue() != null && getValue().getPreImages() != null && getValue().getPreImages().size() > 0) {
            //将预览图赋值给adapter
            disposeBag.add(Flowable.fromIterable(getValue().getPreImages())
                    .map(ImageSelectItem::itemWithImage)
                    .toList()
                    .subscribe(items -> {

                        if (!isDisabled()) {

                            items.add(0, ImageSelectItem.itemWithAdd());
                        }
                        adapter.replaceData(items);
                    }));
        }

        TextView delete = holder.getView(R.id.delete);

        // Only opens a confirmation dialog; the element is removed only on the positive button.
        disposeBag.add(RxView.clicks(delete).subscribe(o -> BuildingStyleElement.this.delete()));

        // Writing the fields after the listeners are set does not trigger a save, because setText
        // does not change focus.
        BuildingStyle style = getValue();


        if (style != null) {

            ediHouseStyleName.setText(style.getName());
            ediHouseSpace.setText(style.getSpace() == null ? null : String.valueOf(style.getSpace()));
        }


    }


    /**
     * On confirm, removal is delegated to the owning form through deleteFormElement.
     */
    private void delete() {

        new MaterialDialog.Builder(getContext())
                .title("提示")
                .content("确定删除？")
                .positiveText("确定")
                .onPositive((dialog, which) -> getForm().deleteFormElement(BuildingStyleElement.this))
                .negativeText("取消").show();

    }

    /**
     * Gives a new empty adapter each time, holding only the add tile unless the element is
     * disabled.
     */
    private void initRecyclerView(RecyclerView recyclerView) {

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        adapter = new ImageSelectorAdapter(getContext(), new ArrayList<>());
        if (!isDisabled()) {
            adapter.addData(ImageSelectItem.itemWithAdd());
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Null checks cover calls made before the first bind; if a field had focus, clearing it fires
     * that field's focus handler and so saves both fields.
     */
    @Override
    public void clearFocus() {
        if (ediHouseStyleName != null) {
            ediHouseStyleName.clearFocus();
        }
        if (ediHouseSpace != null) {
            ediHouseSpace.clearFocus();
        }
    }

    /**
     * Moving focus onto the strip takes it off an edit field, which then saves through its focus
     * handler.
     */
    public void setFocusRecyclerView() {
        if (recyclerView != null) {
            recyclerView.setFocusable(true);
            recyclerView.setFocusableInTouchMode(true);
            recyclerView.requestFocus();
        }
    }

    // Receives the images chosen for this element's event action on the main thread
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActivityIntEvent intEvent) {

        // The event object is cast to Flowable<Image> and gathered into one list before it
        // replaces the stored images.
        if (intEvent.getMessage() == eventAction) {

            disposeBag.add(((Flowable<Image>) intEvent.getObject())
                    .toList().subscribe(this::setHouseImages));
        }
    }

    /**
     * Unregistering pairs with the constructor's register call; disposing the bag stops every
     * handler added by convert.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        disposeBag.dispose();
    }
}
