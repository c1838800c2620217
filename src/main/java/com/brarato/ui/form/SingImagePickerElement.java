/*
 * Holds one Image, taken either from the gallery or from a new camera photo. A click offers both
 * sources. The gallery path starts a content picker; the camera path asks for the CAMERA
 * permission and, once granted, starts a capture that writes to a new png file. Both start through
 * the hosting Activity with getRequestCode(). onActivityResult then uses isFromAlbum and
 * cameraPath, both set before the launch, to decide where the picked image is read from.
 */
package com.brarato.ui.form;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ViewTreeObserver;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.form.model.Element;
import com.brarato.utils.ToastUtils;
import com.brarato.utils.image.Image;
import com.brarato.utils.image.UriImage;
import com.brarato.utils.permission.PermissionCallBack;
import com.brarato.utils.permission.PermissionUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Arrays;

public class SingImagePickerElement extends Element<Image> {
    /**
     * This is a fixed folder under external storage; every capture adds a new file there, named by
     * the current time in milliseconds.
     */
    private static String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/AppName/camera/";//拍照路径
    /**
     * This records which source was launched, so onActivityResult knows whether to read the
     * returned Uri or the saved file.
     */
    private boolean isFromAlbum;

    /**
     * Set in toCapture just before the camera starts and read back in onActivityResult.
     */
    private String cameraPath;


    private SingImagePickerElement(String title) {
        super(title, Constant.FORM_SINGLE_IMAGE_PICKER);
        setLayoutId(R.layout.single_image_picker_element);
        onClick(ele -> chooseImageType());
    }

    public static SingImagePickerElement createElement(String title) {
        return new SingImagePickerElement(title);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        holder.setText(R.id.title, getTitle());
        CircleImageView imageView = holder.getView(com.brarato.fangzhuzhu.R.id.img_bar_code);
        if (getValue() != null) {
            // Loading waits until the view is about to draw, when its size is known. The listener
            // removes itself so the image loads once per bind, and returning false cancels that
            // one draw pass.
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    //让指定的CircleImageView onPreDraw()只执行一次
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    getValue().loadBitmapTo(getContext(), imageView);
                    return false;
                }
            });
        } else {
            // A reused view with no value is cleared so it does not show a previous row's image.
            imageView.setImageBitmap(null);
        }
    }

    private void chooseImageType() {
        new MaterialDialog.Builder(getContext())
                .title("选择照片")
                .items(Arrays.asList("从相册中选择", "拍照"))
                .itemsCallback((dialog, itemView, position, text) -> {
                    // Position 0 is the album and position 1 is the camera.
                    if (position == 0) {
                        isFromAlbum = true;
                        toGallery(getContext());
                    }

                    if (position == 1) {
                        isFromAlbum = false;
                        checkPermission(getContext());
                    }
                }).show();
    }

    private void checkPermission(Context context) {

        // Only a granted permission starts the camera; a denial does nothing.
        PermissionCallBack callBack = new PermissionCallBack() {
            @Override
            public void permissionGranted(String[] permissions) {
                toCapture(context);
            }

            @Override
            public void permissionDenied(String[] permissions) {
            }
        };

        PermissionUtils.Companion.requestPermission(context, callBack, new String[]{Manifest.permission.CAMERA});
    }

    private void toCapture(Context context) {
        // Capturing needs mounted external storage; otherwise only a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // The file name is the current time in milliseconds, for example
            // "<dir>/1700000000000.png", so each capture gets its own file.
            cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";

            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

            //创建照片保存目录
            String dirPath = SAVED_IMAGE_DIR_PATH;
            File fileDir = new File(dirPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            File file = new File(cameraPath);

            //把文件地址转换成Uri格式
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                //通过FileProvider创建一个content类型的Uri
                uri = FileProvider.getUriForFile(context, "com.brarato.fangzhuzhu.fileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            // With EXTRA_OUTPUT the camera writes the full image to this file, which is why the
            // result is read from cameraPath and not from the returned Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            ((Activity) context).startActivityForResult(intent, getRequestCode());
        } else {
            ToastUtils.showLong(context, "请确认已经插入SD卡");
        }
    }

    //打开相册
    private void toGallery(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        //设置intent的data和Type属性。
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The action is replaced by GET_CONTENT, while the image data and type set above are kept.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        //返回到起始Activity的界面，获得数据。
        ((Activity) context).startActivityForResult(intent, getRequestCode());
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        super.onActivityResult(resultCode, data);
        // A cancelled or failed pick leaves the current value unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (isFromAlbum) {
                setValue(UriImage.Companion.image(data.getData()));
            } else {
                setValue(UriImage.Companion.image(Uri.fromFile(new File(cameraPath))));
            }
        }


    }
}
