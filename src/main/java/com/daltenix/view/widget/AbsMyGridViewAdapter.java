/*
 * Shows one page of a shared data list in a grid. The page starts at a fixed offset and holds at
 * most four items, and subclasses build each cell through getItemView. Views handed out by getView
 * are cached by their position on the page, so a single item can later be redrawn in place.
 * initFirstStep must run before getView, which reads the list without a null check; only getCount
 * tolerates a missing list.
 */
package com.daltenix.view.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * <p/>
 * ——————————————————————————————
 * 功能描述：
 * 1、支持4个位置的View显示初始化数据
 * ——————————————————————————————
 */
public abstract class AbsMyGridViewAdapter extends BaseAdapter {
    public final static String TAG = "AbsMyGridViewAdapter";

    /**
     * Taken from the pager so that a grid and a pager page cover the same four items.
     */
    private final static int NUM_PER_PAGE = AbsMyPagerAdapter.NUM_PER_PAGE;

    /**
     * Views returned by getView, indexed by position on the page.
     */
    private ArrayList<View> mItemViewList = null;

    private Context mContext = null;
    private ArrayList<?> mDataList = null;
    /**
     * Absolute list index of this page's first item; page positions are added to it throughout.
     */
    private int mStartPos = 0;
    private LayoutInflater mInflater = null;


    public AbsMyGridViewAdapter(Context context) {
        this.mItemViewList = new ArrayList<View>();

        this.mContext = context;
    }

    public void initFirstStep(ArrayList<?> dataList, int startPos) {
        this.mDataList = dataList;
        this.mStartPos = startPos;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Counts the items left after the start offset, capped at a full page: with 10 items, start 4
     * gives 4, start 8 gives 2 and start 12 gives 0.
     */
    private int getItemCount() {
        return (mDataList.size() < mStartPos) ? 0 : ((mDataList.size() > mStartPos + NUM_PER_PAGE) ? NUM_PER_PAGE : (mDataList.size() - mStartPos));
    }

    /**
     * @see android.widget.BaseAdapter#getCount()
     */
    @Override
    public int getCount() {
        int count = (this.mDataList == null) ? 0 : getItemCount();
        return count;
    }

    /**
     * @see android.widget.BaseAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        Object object = null;
        // Checks only the end of the list, not the page size, and returns null with an error log
        // past it.
        if (this.mDataList != null && this.mDataList.size() > mStartPos + position) {
            object = this.mDataList.get(mStartPos + position);
        } else {
            Log.e(TAG, "error getItem() position not existed!");
        }
        return object;
    }

    /**
     * @see android.widget.BaseAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {

        // Ids are absolute list indices, so they stay distinct across pages.
        return (mStartPos + position);
    }

    /**
     * @see android.widget.BaseAdapter#getView(int, View, ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int listPos = this.mStartPos + position;
        // A position that is not yet cached is appended, so the cache index equals the position
        // only while first requests arrive in ascending order.
        if (position >= this.mItemViewList.size() && listPos < mDataList.size()) {
            view = getItemView(listPos, mDataList.get(listPos), convertView);
            mItemViewList.add(view);
        } else {
            // An already cached position gets a newly built view that reuses convertView, rather
            // than the cached one.
            View tempView = getItemView(listPos, mDataList.get(listPos), convertView);

            // Rebuild the cached views, replacing only the one at this position
            ArrayList<View> viewList = new ArrayList<View>();
            for (int i = 0; i < this.mItemViewList.size(); i++) {
                if (i == position) {
                    viewList.add(tempView);
                } else {
                    viewList.add(mItemViewList.get(i));
                }
            }
            this.mItemViewList = viewList;
            view = this.mItemViewList.get(position);
        }

        if (mItemViewList.size() > NUM_PER_PAGE) {
            Log.e(TAG, "getView() // viewList.size > " + NUM_PER_PAGE + ", mItemViewList.size = "
                    + mItemViewList.size() + "position = " + position + "//listpos = " + listPos + "//mDataList.size = " + mDataList.size());
        } else {
            Log.d(TAG, "getView() // mItemViewList.size = "
                    + mItemViewList.size() + "position = " + position + "//listpos = " + listPos + "//mDataList.size = " + mDataList.size());
        }

        return view;
    }

    public abstract View getItemView(int position, Object object, View convertView);

    @Override
    public void notifyDataSetChanged() {
        // Emptying the cache first makes the following getView calls build fresh views.
        this.mItemViewList.clear();
        super.notifyDataSetChanged();
    }

    /**
     * 当修改其中的某个item的时候只刷新当前的view
     *
     * @param pos
     */
    public void notifyDataSetChanged(int pos) {
        // pos is an absolute list index, and the accepted range reaches mStartPos + 9.
        if (pos >= mStartPos && pos <= mStartPos + 9) {
            if (pos - mStartPos < mItemViewList.size()) {
                // Redraws the cached view in place by passing it as convertView, and the returned
                // view is not stored; with start 4 and pos 6 this rebinds cache slot 2.
                View curView = (View) mItemViewList.get(pos - mStartPos);
                getItemView(pos, mDataList.get(pos), curView);
            } else {
                this.notifyDataSetChanged();
            }
        } else {
            Log.e(TAG, "index error!!");
        }
    }
}
