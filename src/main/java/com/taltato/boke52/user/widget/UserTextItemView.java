/*
 * Builds a user-centre row by inflating user_text_item_view into this FrameLayout and keeping its
 * left image, title, content text and right icon. It reads the SelectView attribute set, so the
 * same XML attributes configure it and SelectItemView. initView applies those values through the
 * public setters, which remain available for later updates from code.
 */
package com.taltato.boke52.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltato.boke52.user.yrb_library.R;

/**
 * 用户中心条目
 * <p>
 * 已添加自定义样式
 */

public class UserTextItemView extends FrameLayout {

    /**
     * Fallback for the right-icon attribute, so the icon is visible unless XML turns it off.
     */
    private boolean showRightIcon = true;
    private ImageView leftImage;
    private ImageView rightIcon;
    private TextView titleView;
    private TextView contentView;

    public UserTextItemView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public UserTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public UserTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.user_text_item_view, this, true);
        leftImage = (ImageView) view.findViewById(R.id.left_img);
        titleView = (TextView) view.findViewById(R.id.center_tv);
        contentView = (TextView) view.findViewById(R.id.right_tv);
        rightIcon = (ImageView) view.findViewById(R.id.right_icon);

        // Missing attributes yield null, which leaves the title or content blank and the left
        // image empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectView, defStyleAttr, 0);
        //获取属性
        Drawable left_img = a.getDrawable(R.styleable.SelectView_select_item_left_img);
        String titleTv = a.getString(R.styleable.SelectView_select_item_title_text);
        String contentTv = a.getString(R.styleable.SelectView_select_item_center_text);
        boolean is_show_right_icon = a.getBoolean(R.styleable.SelectView_select_item_right_icon_is_show, showRightIcon);
        // Recycled after all four values have been copied out; later access to the TypedArray is
        // not allowed.
        a.recycle();

        //设置属性
        setLeft_img(left_img);
        setTitleTv(titleTv);
        setContent(contentTv);
        setShowRightIcon(is_show_right_icon);
    }

    public void setLeft_img(Drawable drawable) {
        leftImage.setImageDrawable(drawable);
    }

    public void setTitleTv(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * Besides setting the text, fixes the content colour to a dark shade that setContent alone
     * never changes or resets.
     */
    public void setContentAndColor(String content) {
        contentView.setText(content);
        contentView.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Hidden with INVISIBLE, not GONE, so the row keeps its layout and neighbouring views stay
     * put.
     */
    public void setShowRightIcon(boolean showRightIcon) {
        if (showRightIcon) {
            rightIcon.setVisibility(VISIBLE);
        } else {
            rightIcon.setVisibility(INVISIBLE);
        }
    }

}
