/*
 * A modal loading dialog that shows a spinning image and a message. The constructor inflates the
 * layout and loads the rotation animation with a linear interpolator so it turns at a constant
 * speed. show starts the rotation and dismiss stops it, so the animation runs only while the
 * dialog is on screen. setMessage works before or after show because the text view is found in the
 * constructor.
 */
package com.talrinor.payments.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinor.payments.R;
import com.talrinor.payments.widget.dialog.BaseDialog;

/**
 * 封装的进度条动画，使用它提供动画效果
 *
 */
public final class WYPProgressDialog extends BaseDialog {
    // 正在加载的图片
    private ImageView loadingImage = null;
    // 加载提示文字
    private TextView messageText = null;

    // 动画效果
    private Animation rotateAnimation;

    public WYPProgressDialog(Context context) {
        super(context);

        // 初始界面
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; setContentView at the end of the constructor attaches it to
        // the dialog.
        View contentView = inflater.inflate(R.layout.wyp_progressdialog, null);
        loadingImage = (ImageView) contentView.findViewById(R.id.img_loading);
        messageText = (TextView) contentView
                .findViewById(R.id.txt_loading_message);

        // 设置动画
       rotateAnimation = AnimationUtils.loadAnimation(context,
                R.anim.rotate);
        // 使动画匀速变化
        rotateAnimation.setInterpolator(new LinearInterpolator());

        setContentView(contentView);
    }

    /**
     * 设置显示提示信息<br>
     *
     * @param message 进度条显示
     */
    public final WYPProgressDialog setMessage(String message) {
        if (messageText != null)
            messageText.setText(message);

        // Returning the dialog lets calls chain, as in new
        // WYPProgressDialog(ctx).setMessage(text).show().
        return this;
    }

    @Override
    public final void dismiss() {
        super.dismiss();

        // Clearing the animation after super.dismiss stops the rotation so it does not keep
        // running on the hidden image.
        loadingImage.clearAnimation();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 根据屏幕大小调整对话框大小
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // The base class already set the width to 90%. This replaces it with half, for example 540
        // px on a 1080 px wide display.
        params.width = (int) (display.getWidth() * 0.5);
        this.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public final void show() {
        super.show();

        // Clearing the animation first means each show starts the rotation afresh.
        loadingImage.clearAnimation();
        loadingImage.startAnimation(rotateAnimation);
    }
}
