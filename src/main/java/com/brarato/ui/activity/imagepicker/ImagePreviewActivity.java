/*
 * Shows a four-column, drag-reorderable grid of images passed in through the intent, and lets the
 * user add photos from the gallery picker or the camera, up to maxImageSize. Adding goes from the
 * adapter's add callback to a three-item dialog, then to the permission dispatcher, then to
 * onOpenRead or onOpenCamera. Each result returns through onActivityResult and is inserted at the
 * front of the grid. Confirming posts the adapter's items with the intent's action code over
 * EventBus and finishes. The pending camera file path is saved and restored across recreation.
 */
package com.brarato.ui.activity.imagepicker;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brarato.base.ui.BaseActivity;
import com.brarato.base.widget.TitleBar;
import com.brarato.fangzhuzhu.R;
import com.brarato.service.entity.ActivityIntEvent;
import com.brarato.ui.activity.imagepicker.helper.FullyGridLayoutManager;
import com.brarato.ui.activity.imagepicker.helper.OnStartDragListener;
import com.brarato.ui.activity.imagepicker.helper.SimpleItemTouchHelper;
import com.brarato.utils.EmptyUtils;
import com.brarato.utils.StatusBarUtil;
import com.brarato.utils.ToastUtils;
import com.brarato.utils.image.Image;
import com.brarato.utils.image.UriImage;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ImagePreviewActivity extends BaseActivity implements OnStartDragListener {

    @BindView(R.id.titleBar)
    TitleBar titleBar;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private ImagePreviewAdapter adapter;

    private CompositeDisposable disposableBag = new CompositeDisposable();

    private ItemTouchHelper mItemTouchHelper;
    /**
     * The default of 6 is replaced by the "maxImageSize" extra in viewDidCreated.
     */
    private int maxImageSize = 6;
    private List<Image> data = new ArrayList<>();

    /**
     * Stays -1 when the intent has no "eventAction" extra, and is posted back unchanged in the
     * confirm event.
     */
    private int eventBusAction = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Immersive mode is set before super.onCreate and is on when StatusBarLightMode returns
        // nonzero; initTitleBar later hides the title bar's status area only when it is off.
        setImmersive(StatusBarUtil.StatusBarLightMode(this) != 0);
        super.onCreate(savedInstanceState);
        // Restores the pending photo path so onActivityResult can still find the picture if the
        // activity was recreated while the camera app was in front.
        if (savedInstanceState != null && savedInstanceState.getString("takeImageFile") != null) {
            takeImageFile = new File(savedInstanceState.getString("takeImageFile"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (takeImageFile != null) {
            outState.putString("takeImageFile", takeImageFile.getAbsolutePath());
        }
    }

    @Override
    public void viewDidCreated() {
        // The grid and title bar are set up first because the intent handling below calls
        // adapter.notifyDataSetChanged and titleBar.setTitle.
        initTitleBar();
        initRecyclerView();

        Intent data = getIntent();
        eventBusAction = data.getIntExtra("eventAction", -1);
        maxImageSize = data.getIntExtra("maxImageSize", 6);
        // Null when the extra is absent; the grid then starts empty.
        List<Image> imageList = data.getParcelableArrayListExtra("images");
        if(imageList != null){
            this.data.addAll(imageList);
            adapter.notifyDataSetChanged();
        }
        String title = data.getStringExtra("title");
        // The title bar keeps its default title unless a non-empty "title" extra is given.
        if(EmptyUtils.isNotEmpty(title)){
            titleBar.setTitle(title);
        }
    }

    @Override
    protected int buildView() {
        return com.brarato.R.layout.activity_preview_image_layout;
    }

    private void initTitleBar() {
        titleBar.hideStateBar(!isImmersive())
                .defaultWhiteStyle(this, "取消", "", "确定", view -> onBackPressed(), () -> {
                    EventBus.getDefault().post(new ActivityIntEvent(eventBusAction,Flowable.fromIterable(adapter.getData())));
                    finish();
                });
    }

    private void initRecyclerView() {
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ImagePreviewAdapter(this, com.brarato.R.layout.gv_filter_image, data, () -> {
            // With maxImageSize 6 and six images present, this shows the limit toast and no
            // dialog, so the pickers are reached only while there is at least one free slot.
            if(adapter.getData().size() >= maxImageSize){
                    ToastUtils.showShort(context, "最多添加" + maxImageSize + "张照片");
            }else{
                new MaterialDialog.Builder(context)
                        .items(Arrays.asList("从相册选择", "拍照", "取消"))
                        .itemsColor(Color.BLACK)
                        .itemsCallback((dialog, itemView, which, text) -> {
                            // Item 0 opens the gallery picker, item 1 the camera, and item 2 just
                            // closes the dialog.
                            if(which == 0){
                                showSelectImages();
                            }else if(1 == which){
                                openCamera();
                            }else{
                                dialog.dismiss();
                            }
                        }).show();
            }


        }, this);
        // The touch helper handles drag moves against the adapter; onStartDrag below starts a drag
        // for the holder the adapter passes in.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelper(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Request codes 3280 and 3290 let onActivityResult tell gallery results from camera results.
     */
    final static int REQUEST_CODE_CHOOSE = 3280;

    @NeedsPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
    void onOpenRead() {
        // maxSelectable gets the free slots: with a limit of 6 and 2 images present, up to 4 can
        // be picked.
        Matisse.from(context)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(maxImageSize - adapter.getData().size())
                .thumbnailScale(0.85f)
                .theme(com.brarato.R.style.Matisse_Dracula)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @OnPermissionDenied(android.Manifest.permission.READ_EXTERNAL_STORAGE)
    void onReadDenied() {
    }

    public void showSelectImages() {
        // The dispatcher runs onOpenRead at once if the permission is held, otherwise it requests
        // the permission first.
        ImagePreviewActivityPermissionsDispatcher.onOpenReadWithPermissionCheck(this);
    }

    public void openCamera() {
        ImagePreviewActivityPermissionsDispatcher.onOpenCameraWithPermissionCheck(this);
    }

    private final static int REQUEST_CODE_TAKE_PICTURE = 3290;
    private File takeImageFile;

    @NeedsPermission(Manifest.permission.CAMERA)
    void onOpenCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A timestamped file in the external storage root; any file with that name is deleted
            // and recreated empty.
            takeImageFile = new File(Environment.getExternalStorageDirectory(),
                    "tempImage_" + System.currentTimeMillis() + ".jpg");
            // 将File对象转换为Uri并启动照相程序
            try {
                if (takeImageFile.exists()) {
                    takeImageFile.delete();//删除文件
                }
                takeImageFile.createNewFile();//创建文件
            } catch (IOException e) {
                // A creation failure is only printed, and the camera is still launched.
                e.printStackTrace();
            }
            // From Android N on, a FileProvider content URI with this authority is passed, because
            // file URIs given to another app throw there; older versions get a plain file URI.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                            FileProvider.getUriForFile(context,
                                    "com.brarato.fangzhuzhu.fileProvider",
                                    takeImageFile) : Uri.fromFile(takeImageFile));
            ((ImagePreviewActivity) context).startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);//启动照相
        } catch (Exception e) {
            // Any failure, such as no app handling the capture intent, shows this toast instead.
            ToastUtils.showShort(this, com.brarato.R.string.permission_open_camera);
        }
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onOpenCameraDenied() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets a granted request resume onOpenRead or onOpenCamera.
        ImagePreviewActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            Log.e("wsl", "" + data);
            if (data != null) {

                // Each picked path becomes a file-URI image inserted at index 0, so picks A then B
                // end up as B, A at the front.
                disposableBag.add(Flowable.fromIterable(Matisse.obtainPathResult(data))
                        .map(itemString -> {
                            Log.e("wsl", "路径： " + itemString);
                            return UriImage.Companion.image(Uri.fromFile(new File(itemString)));
                        })
                        .subscribe(image -> {
                            adapter.addData(0,image);
                        }));

            }
        }

        if (requestCode == REQUEST_CODE_TAKE_PICTURE && resultCode == RESULT_OK) {
            // The photo was written to takeImageFile, which was saved earlier or restored in
            // onCreate.
            adapter.addData(0,UriImage.Companion.image(Uri.fromFile(takeImageFile)));
        }
    }

    @Override
    public void onStartDrag(@NonNull RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

}
