/*
 * Pager that installs the paging adapter, lets the adapter step it back one page, and tracks the
 * current page from scroll callbacks so the adapter knows which grid to refresh. initFirstStep
 * must run before any scrolling, since onPageScrolled uses the adapter.
 */
package com.daltenix.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * <p/>
 * ——————————————————————————————
 * 功能描述：
 * 1、继承ViewPager组件
 * 2、用于控制滚动事件
 * <p/>
 * ToDo：
 * 最后是否引入3个GridView，从而提高刷新的速率
 * ——————————————————————————————
 */
public class CViewPager extends ViewPager implements IMyView, ViewPager.OnPageChangeListener {
    public static final String TAG = "MyViewPager";

    private ArrayList<?> mDataList = null;
    private Context mContext = null;
    private int mCurPage = 0;

    private AbsMyPagerAdapter mAdapter = null;

    public CViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * @param dataList
     * @param adapter  第一步初始化
     */
    public void initFirstStep(ArrayList<?> dataList, AbsMyPagerAdapter adapter) {
        this.mDataList = dataList;
        this.mAdapter = adapter;
        // The adapter's removal logic calls back into the moveToLastPage defined below.
        this.setAdapter(mAdapter);
        this.mAdapter.setOnPageNotExistedListener(new IOnPageNotExistedListener() {
            @Override
            public void moveToLastPage() {
                // Steps back one page with animation, but never below page 0.
                if (getCurrentItem() - 1 >= 0) {
                    setCurrentItem(
                            getCurrentItem() - 1, true);
                }
            }
        });
    }

    public AbsMyPagerAdapter getAbsMyPagerAdapter() {
        return this.mAdapter;
    }

    protected int getCurrentPage() {
        return this.mCurPage;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // ViewPager calls this during scrolling and requires the super call.
        super.onPageScrolled(arg0, arg1, arg2);
        // Only a change of arg0, the leftmost visible page, refreshes a grid, so a swipe refreshes
        // once rather than on every frame.
        if (mCurPage != arg0) {
            mCurPage = arg0;
            mAdapter.notifyGridViewChange(mCurPage);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public View getView() {
        return this;
    }
}
