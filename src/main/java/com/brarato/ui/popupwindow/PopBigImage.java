/*
 * Full-screen image viewer over a list of images, starting at a given index. showPop is
 * overridden: it keeps the window at full opacity, shows it with showAtLocation and sets no
 * background or dismiss listener, so no dismiss events are posted. initPop puts a ViewPager with
 * an inner adapter into the layout and keeps a "current/total" indicator in step with the selected
 * page. Each page is a PhotoView that loads its bitmap asynchronously at screen size, closes the
 * popup on tap and offers to save the image on long press.
 */
package com.brarato.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.chrisbanes.photoview.PhotoView;
import com.brarato.R;
import com.brarato.base.service.callback.CommonSubscribe;
import com.brarato.utils.ScreenUtils;
import com.brarato.utils.ToastUtils;
import com.brarato.utils.image.Image;
import com.brarato.utils.image.ImageFile;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class PopBigImage extends BasePop {
    /**
     * Holds the same activity as the inherited public field, which this private field hides inside
     * the class.
     */
    private Activity activity;
    /**
     * Zero-based index of the page shown first; it is read only once, in initPop.
     */
    private int position;
    private List<Image> images;

    public PopBigImage(Activity activity, List<Image> images, int index) {
        super(activity);
        this.activity = activity;
        this.images = images;
        this.position = index;
    }


    @Override
    public void initPop(View view, PopupWindow popWindow) {
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        ImagePagerAdapter adapter = new ImagePagerAdapter(activity, popWindow, images);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);

        TextView txtIndicater = view.findViewById(R.id.tx_indicator);
        // Indicator is one-based: with index 2 and five images, the format string gets 3 and 5.
        txtIndicater.setText(String.format(activity.getString(R.string.format_indicater), position + 1, images.size()));

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // The root view must be focusable in touch mode, as set above, for it to receive the back
        // key.
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && popWindow != null) {
                popWindow.dismiss();
            }
            // Returning false leaves the key event unconsumed, so other handlers still see it.
            return false;
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The callback's position parameter hides the field, which is therefore never
                // updated by paging.
                txtIndicater.setText(String.format(activity.getString(R.string.format_indicater), position + 1, images.size()));
            }
        });
    }

    @Override
    public PopupWindow showPop(@LayoutRes int res, int width, int height, View parent, int gravity, int x, int y) {
        View view = activity.getLayoutInflater().inflate(res, null);
        PopupWindow popupWindow = new PopupWindow(view, width, height, true);
        // Unlike the base, no dimming: the viewer covers the screen and keeps the window at full
        // opacity.
        setBackgroundAlpha(1.0f);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style_two);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Placed by gravity and offsets within the parent's window rather than anchored below a
        // view.
        popupWindow.showAtLocation(parent, gravity, x, y);

        initPop(view, popupWindow);
        return popupWindow;
    }


    /**
     * Inner class, so it can use the outer popup; it holds its own references to the context,
     * window and list.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private List<Image> images;
        private Context context;
        private PopupWindow popupWindow;

        ImagePagerAdapter(Context context, PopupWindow popupWindow, List<Image> images) {
            this.context = context;
            this.images = images;
            this.popupWindow = popupWindow;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        /**
         * 显示保存图片的对话框
         */
        private void toSaveImage(Drawable drawable) {
            new MaterialDialog.Builder(context)
                    .title("提示")
                    .content("保存图片到相册")
                    .negativeText("取消")
                    .negativeColor(Color.GRAY)
                    .positiveText("保存")
                    .onPositive((dialog, which) -> {
                        // Runs only on the positive button; the toast reports the boolean result
                        // of saveDrawable.
                        boolean isSave = ImageFile.saveDrawable(ImagePagerAdapter.this.context, drawable);
                        ToastUtils.showLong(ImagePagerAdapter.this.context, isSave ? "保存成功" : "保存失败");
                    })
                    .show();
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, int position) {
            // A new PhotoView is created for every page; destroyItem removes it from the
            // container.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnClickListener(view -> {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            });

            photoView.setOnLongClickListener(view -> {
                // The drawable is read at the moment of the long press, so it is whatever the load
                // has set so far.
                toSaveImage(photoView.getDrawable());
                return true;
            });
            Image image = images.get(position);

            // Screen size is passed to loadBitmap as the target size for the decoded bitmap.
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int screenHeight = ScreenUtils.getScreenHeight(context);

            // observeOn moves the callback to the main thread, which setImageDrawable requires.
            image.loadBitmap(context, screenWidth, screenHeight)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CommonSubscribe.newInstanceWithToast(context, bitmap -> {
                        BitmapDrawable drawable = new BitmapDrawable(ImagePagerAdapter.this.context.getResources(), bitmap);
                        photoView.setImageDrawable(drawable);
                    }));
            // The view is added at once and stays empty until the bitmap arrives.
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT);

            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the PhotoView created in instantiateItem, since the key object is that view.
            container.removeView((View) object);
        }
    }


}
