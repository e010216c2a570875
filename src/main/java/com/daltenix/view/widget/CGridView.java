/*
 * Grid used as one pager page: it measures to the full height of its rows, ignores move events,
 * and reports clicks as absolute list indices. initFirstStep must run before setAdapter, because
 * setAdapter passes the stored list and start offset on to the adapter.
 */
package com.daltenix.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * <p/>
 * ——————————————————————————————
 * 功能描述：
 * 1、继承GridView，用于定义个人的GridView组件
 * 2、通过GridView实现高度自动适应
 * <p/>
 * ——————————————————————————————
 */
public class CGridView extends GridView implements IMyView {
    public final static String TAG = "MyGridView";

    private IOnItemClickListener mIOnItemClickListener = null;
    private AbsMyGridViewAdapter mAbsMyGridViewAdapter = null;
    private Context mContext = null;

    // DataList是指针
    private ArrayList<?> mDataList = null;
    /**
     * Absolute index of this grid's first item, added to clicked positions.
     */
    private int mStartPos = 0;

    private View mParent = null;

    public CGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size lets every row lay out at full height instead of
        // scrolling; the shift keeps the value within MeasureSpec's size bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void initFirstStep(ArrayList<?> dataList, IOnItemClickListener l, int startPos,
                              View parent) {
        this.mDataList = dataList;
        this.mIOnItemClickListener = l;
        this.mStartPos = startPos;
        this.mParent = parent;
        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns a page position into a list index, so start 4 and position 1 report 5.
                mIOnItemClickListener.onItemClick(mStartPos + position);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any adapter that is not an AbsMyGridViewAdapter fails this cast.
        mAbsMyGridViewAdapter = (AbsMyGridViewAdapter) adapter;
        mAbsMyGridViewAdapter.initFirstStep(this.mDataList, this.mStartPos);
        super.setAdapter(mAbsMyGridViewAdapter);
    }

    public AbsMyGridViewAdapter getAbsMyGridViewAdapter() {
        return this.mAbsMyGridViewAdapter;
    }

    public View getViewParent() {
        if (this.mParent == null) {
            Log.e(TAG, " no parent View");
        }
        return this.mParent;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move events are consumed before the grid or its cells see them, while down and up events
        // still pass so clicks work.
        return (ev.getAction() == MotionEvent.ACTION_MOVE) ? true : super.dispatchTouchEvent(ev);
    }
}
