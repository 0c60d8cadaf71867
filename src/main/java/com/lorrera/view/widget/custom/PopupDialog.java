/*
 * A dialog that, when given a content view, shows it in a window pinned to the bottom of the
 * screen, as wide as the display, and closed by an outside touch. The constructors only store the
 * context, theme, view and width; all layout work happens in onCreate.
 */
package com.lorrera.view.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class PopupDialog extends Dialog implements android.view.View.OnClickListener {
    public View contentView = null;//弹窗显示的布局视图
    public Context context = null;//上下文环境
    public int offset = 0;//偏移量
    int flag;
    public int width;//窗口宽度
    public LayoutInflater inflater = null;//Layout填充器

    public PopupDialog(Context context) {
        super(context);
        this.context = context;
    }

    public PopupDialog(Context context, int theme, View contentView, int width) {
        super(context, theme);
        this.context = context;
        this.contentView = contentView;
        this.width = width;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a content view none of this setup runs, which leaves a plain themed dialog.
        if (contentView != null) {
            setContentView(contentView);
            //获取屏幕宽度
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // The display width replaces any width passed to a constructor, so the window always
            // spans the screen width in pixels.
            width = windowManager.getDefaultDisplay().getWidth();
            // The edited attributes are pushed to the window through onWindowAttributesChanged
            // below.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = (int) width;
            lp.x = 0;
            lp.y = -1000;
            lp.gravity = Gravity.BOTTOM;
            onWindowAttributesChanged(lp);
            this.setCanceledOnTouchOutside(true);
        }
    }

    public void onClick(View v) {
    }

    public PopupDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public PopupDialog(Context context, int theme, int width) {
        super(context, theme);
        this.context = context;
        this.width = width;
    }

    public PopupDialog(Context context, int theme, View contentView) {
        super(context, theme);
        this.context = context;
        this.contentView = contentView;
    }
}
