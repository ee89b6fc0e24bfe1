/*
 * ListView that measures itself tall enough to show every item, so an enclosing ScrollView does
 * all the scrolling.
 */
package com.jalbero.mobileplatform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义控件NoScrollListView，用于在ListView的父容器是ScrollView的情况下防止ListView滚动
 * 使用根据ListView中所有子项的高度设置这个ListView的高度的方法
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec packs the mode into the top two bits, so >> 2 gives the largest size it can
        // hold; AT_MOST with that size lets the list measure every item.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
