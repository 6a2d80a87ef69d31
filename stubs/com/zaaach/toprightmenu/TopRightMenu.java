// Stand-in for com.zaaach.toprightmenu.TopRightMenu, a drop-down menu widget (not served here): a
// PopupWindow over a plain vertical list, dimming the window behind while it shows.
package com.zaaach.toprightmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TopRightMenu {
    private final Activity activity;
    private final List<MenuItem> items = new ArrayList<>();
    private int width = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int height = LinearLayout.LayoutParams.WRAP_CONTENT;
    private boolean showIcon = true;
    private boolean dimBackground = true;
    private boolean needAnimationStyle = true;
    private int animationStyle;
    private OnMenuItemClickListener listener;

    public TopRightMenu(Activity activity) {
        this.activity = activity;
    }

    public TopRightMenu setHeight(int height) {
        this.height = height;
        return this;
    }

    public TopRightMenu setWidth(int width) {
        this.width = width;
        return this;
    }

    public TopRightMenu showIcon(boolean showIcon) {
        this.showIcon = showIcon;
        return this;
    }

    public TopRightMenu dimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
        return this;
    }

    public TopRightMenu needAnimationStyle(boolean needAnimationStyle) {
        this.needAnimationStyle = needAnimationStyle;
        return this;
    }

    public TopRightMenu setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public TopRightMenu addMenuList(List<MenuItem> list) {
        items.addAll(list);
        return this;
    }

    public TopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public TopRightMenu showAsDropDown(View anchor, int xoff, int yoff) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        PopupWindow popup = new PopupWindow(list, width, height, true);
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.get(i);
            // Each row is a plain TextView with the icon as a left compound drawable, unlike the
            // library, which builds its rows through its own list adapter and item layout. Looks
            // and spacing differ from the real menu.
            TextView row = new TextView(activity);
            row.setText(item.text);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(30, 20, 30, 20);
            row.setCompoundDrawablePadding(20);
            if (showIcon) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
            }
            int position = i;
            row.setOnClickListener(v -> {
                listener.onMenuItemClick(position);
                popup.dismiss();
            });
            list.addView(row);
        }
        // 有背景才能点外部关闭
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (needAnimationStyle) {
            popup.setAnimationStyle(animationStyle);
        }
        if (dimBackground) {
            setBackgroundAlpha(0.7f);
            popup.setOnDismissListener(() -> setBackgroundAlpha(1f));
        }
        popup.showAsDropDown(anchor, xoff, yoff);
        return this;
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}
