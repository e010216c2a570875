/*
 * Splits a shared data list into pages of four items and shows each page as a CGridView that a
 * subclass builds from the list and the page's start offset. Pages are built once, kept in
 * mGridViewList and never removed from the pager, so revisiting a page only refreshes its grid
 * adapter. mCurPage is set through notifyGridViewChange as the pager scrolls, and it decides which
 * grid the change and remove notifications refresh.
 */
package com.daltenix.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * <p/>
 * ——————————————————————————————
 * 功能描述：
 * 1、继承BasePagerAdapter，用于管理GridView的显示
 * 2、实现子界面监听
 * <p/>
 * ToDo：
 * 当有item被删除后，需要更新后的最后一页为当前页面，目前的处理方式是通知上一页刷新，同时设置当前页来刷新最后一页
 * ——————————————————————————————
 */
public abstract class AbsMyPagerAdapter extends PagerAdapter {

    public final static String TAG = "AbsMyPagerAdapter";

    public final static int NUM_PER_PAGE = 4;

    private int mPageTotal = 0;
    /**
     * Number of pages built so far; each new page parent gets it as a 1-based tag.
     */
    private int mViewTotal = 0;
    private int mCurPage = 0;
    private ArrayList<CGridView> mGridViewList = null;
    private View mContainerView = null;
    private Context mContext = null;
    private ArrayList<?> mDataList = null;
    private IOnItemClickListener mIOnItemClickListener = null;
    private IOnPageNotExistedListener mIOnPageNotExistedListener = null;

    public AbsMyPagerAdapter(Context context, ArrayList<?> dataList, IOnItemClickListener listener) {
        this.mContext = context;
        this.mDataList = dataList;
        this.mIOnItemClickListener = listener;
        this.mGridViewList = new ArrayList<CGridView>();
    }

    public void setOnPageNotExistedListener(IOnPageNotExistedListener l) {
        this.mIOnPageNotExistedListener = l;
    }

    @Override
    public int getCount() {
        // Recomputed on each call from the live list size, so 9 items give 3 pages.
        mPageTotal = getGridViewPos(mDataList.size());
        return mPageTotal;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    /**
     * Pages stay attached to the pager, which lets instantiateItem return the cached parent view
     * instead of rebuilding it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(View container, int position) {
        mContainerView = container;
        Object object = null;
        // An unbuilt page index is appended, so pages must first be requested in order; its grid
        // starts at position * 4, so page 2 starts at item 8.
        if (position >= mGridViewList.size()) {
            mViewTotal++;

            CGridView mGridView = getView(mDataList, position * NUM_PER_PAGE);
            this.mGridViewList.add(mGridView);
            mGridView.getViewParent().setTag(mViewTotal);

            ((ViewPager) container).addView(mGridView.getViewParent());

            // The page object is the grid's parent view, which matches the identity test in
            // isViewFromObject.
            object = mGridView.getViewParent();
        } else {
            mGridViewList.get(position).getAbsMyGridViewAdapter()
                    .notifyDataSetChanged();
            object = mGridViewList.get(position).getViewParent();
        }

        return object;
    }

    private void moveToLastPage() {
        if (mIOnPageNotExistedListener != null) {
            mIOnPageNotExistedListener.moveToLastPage();
        }
    }

    public void notifyGridViewChange(int curPage) {
        this.mCurPage = curPage;
        // Pages outside the built range are not refreshed; only the index is logged.
        if (curPage < this.mGridViewList.size() && curPage >= 0) {
            mGridViewList.get(curPage)
                    .getAbsMyGridViewAdapter().notifyDataSetChanged();
        } else {
            Log.e(TAG, "notifyGridViewChange() // curPage = " + curPage);
        }
    }

    /**
     * 当更改某个pos的item，只改变当前view
     *
     * @param pos 当前要更改的pos的item
     */
    public void notifyDataListChangePos(int pos) {
        if (pos >= 0 && pos <= mDataList.size()) {
            // Converts the absolute index into a 1-based page number: pos 5 gives ceil(6 / 4) = 2,
            // which is read from list slot 1.
            int gridViewIndex = getGridViewPos(pos + 1);
            // Only pages up to the one after the current page are refreshed.
            if (gridViewIndex <= this.mCurPage + 1) {
                mGridViewList.get(gridViewIndex - 1).getAbsMyGridViewAdapter().notifyDataSetChanged(pos);
            }
        } else {
            Log.e(TAG, "error index = " + pos + " // mDataList.size = " + mDataList.size());
        }
    }

    public void notifyDataListRemovePos(int pos) {
        // 当前页，不存在的数据
        if (this.mCurPage > 0) {
            // Past the first page, if mCurPage * (NUM_PER_PAGE * 2 + 1) exceeds the last index,
            // the listener moves the pager back; for mCurPage 1 that value is 9, so a list of 9 or
            // fewer items triggers it.
            int curPageStart = this.mCurPage * (NUM_PER_PAGE * 2 + 1);
            if (curPageStart > mDataList.size() - 1) {
                moveToLastPage();
            }
        }

        // Unlike notifyDataListChangePos, this uses pos itself, so pos 5 gives page 2.
        int gridViewIndex = getGridViewPos(pos);
        if (pos < 0) {
            Log.e(TAG, "notifyDataListRemovePos()  here 1");
        } else {
            if (this.mCurPage + 1 > this.mGridViewList.size()) {
                Log.e(TAG, "notifyDataListRemovePos()  here 2. I don't know how to process it!!!");
            }
            if (gridViewIndex > this.mGridViewList.size()) {
                Log.e(TAG, "notifyDataListRemovePos()  here 3");
            } else if (gridViewIndex <= this.mCurPage + 1) {
                Log.d(TAG, "notifyDataListRemovePos()  here 4");
                // The current page is refreshed, not the page that holds pos.
                mGridViewList.get(mCurPage).getAbsMyGridViewAdapter().notifyDataSetChanged();
            } else {
                Log.e(TAG, "notifyDataListRemovePos()  here 6");
            }
        }
    }

    public abstract CGridView getView(ArrayList<?> dataList, int startPos);

    /**
     * Ceiling division by the page size: 8 gives 2, 9 gives 3 and 0 gives 0.
     */
    private int getGridViewPos(int pos) {
        return pos % NUM_PER_PAGE > 0 ? pos / NUM_PER_PAGE + 1 : pos
                / NUM_PER_PAGE;
    }

    @Override
    public int getItemPosition(Object object) {
        // The PagerAdapter default leaves every page where it is, so notifyDataSetChanged does not
        // rebuild pages.
        int position = super.getItemPosition(object);

        return position;
    }


}
