/*
 * Backs a list of crowdfunding products held in an internal ArrayList that add and clear change
 * while holding the list's own monitor. Each change calls notifyDataSetChanged so the list
 * redraws. getView inflates or recycles a row, caches its widgets in a ViewHolder, and then binds
 * two things. loadProductImage sets the picture from the image host plus the product path.
 * fillCrowdFundingInfo shows ratio, backer count and remaining days only for status "2", and
 * otherwise shows a please-wait message. Out-of-range positions give a null item, which both
 * binders skip.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltenix.bean.RaiseProductBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ViewSizeStrench;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RaiseAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Starts empty and is never reassigned, so it also serves as the lock object for every
     * mutation.
     */
    List<RaiseProductBean> listData;

    LayoutInflater mInflater;

    public RaiseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        listData = new ArrayList<RaiseProductBean>();
    }

    /**
     * Treats a null or zero-size list as empty; getCount and getItem rely on this to return 0 and
     * null.
     */
    public boolean isEmpty() {
        return listData == null || listData.size() == 0;
    }

    @Override
    public int getCount() {
        return isEmpty() ? 0 : listData.size();
    }

    /**
     * A null or empty collection returns without notifying, which avoids a pointless redraw.
     */
    public void add(Collection<RaiseProductBean> datas) {
        if (datas == null || datas.size() == 0)
            return;
        synchronized (listData) {
            listData.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * A null bean is ignored, so the list never holds nulls through this path.
     */
    public void add(RaiseProductBean data) {
        if (data == null)
            return;
        synchronized (listData) {
            listData.add(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list and notifies, so the view shows no rows.
     */
    public void clear() {
        synchronized (listData) {
            listData.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 清除[start, end)区间内的元素.
     */
    public void clear(int start, int end) {
        // The range is checked inside the lock, so the size it tests cannot change before the
        // removal.
        synchronized (listData) {
            // Accepts any half-open range within the list; for a size of 5, (2,5) removes three
            // items and (3,3) removes none, while (3,2) or (0,6) throws.
            if (start < 0 || start > end || end > listData.size())
                throw new IllegalArgumentException(
                        "Parameter start or end is not in range !");
            List<RaiseProductBean> tmp = new ArrayList<RaiseProductBean>(end
                    - start);
            // This locks the same monitor again, which Java allows because monitors are
            // re-entrant, so it does not block.
            synchronized (listData) {
                for (int i = start; i < end; ++i)
                    tmp.add(listData.get(i));
                // removeAll matches by equals, so every element equal to one copied from the range
                // is dropped.
                listData.removeAll(tmp);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for a bad position, so getView can pass the result
        // straight to the null-tolerant binders.
        if (isEmpty() || position < 0 || position >= listData.size()) {
            return null;
        }
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;

        if (v == null) {
            // Inflating with a null parent, and the view-holder setup below, run only for new
            // rows; recycled rows keep their sizing.
            v = mInflater.inflate(R.layout.raise_list_item_layout, null);
            holder = new ViewHolder();
            holder.ratioTv = (TextView) v.findViewById(R.id.raise_item_product_ratio);
            holder.totalVountTv = (TextView) v.findViewById(R.id.raise_item_count_total_people_tv);
            holder.remainingTimeTv = (TextView) v.findViewById(R.id.raise_item_remaining_time_tv);
            holder.productImg = (ImageView) v.findViewById(R.id.raise_item_product_img);
            holder.ratioRoot = (LinearLayout) v.findViewById(R.id.raise_item_ratio_root);
            holder.remainingRoot = (LinearLayout) v.findViewById(R.id.raise_item_remaining_time_root);
            holder.countDesTv = (TextView) v.findViewById(R.id.raise_item_count_des_tv);
            
            // The image spans the full width reported by ViewSizeStrench and is half as tall, for
            // example 1080 by 540, and FIT_XY stretches the picture to that box.
            int width = ViewSizeStrench.getWidth(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width/2);
            holder.productImg.setScaleType(ImageView.ScaleType.FIT_XY);            
            holder.productImg.setLayoutParams(params);
            
            // The holder is stored on the row so a recycled view skips the findViewById calls.
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // 获取当前的RaiseProductBean.
        RaiseProductBean product = (RaiseProductBean) getItem(position);

        loadProductImage(holder, product);

        fillCrowdFundingInfo(holder, product);

        return v;
    }

    /**
     * 为图片指定路径，并加载.
     */
    private void loadProductImage(ViewHolder holder, RaiseProductBean product) {
        if (product == null || holder == null) {
            return;
        }
        // The URL is the configured host prefix followed directly by the bean's relative path.
        ImageLoader.getInstance().displayImage(Config.image_host + product.getImgpath(),
                holder.productImg);
    }

    /**
     * 填充众筹相关数据.
     */
    private void fillCrowdFundingInfo(ViewHolder holder, RaiseProductBean product) {
        if (product == null || holder == null) {
            return;
        }
        String procutStatus = product.getStatus();
        // Only status "2" shows the funding figures; any other value, or null, takes the else
        // branch.
        if (procutStatus != null && procutStatus.equals("2")) {
            holder.ratioRoot.setVisibility(View.VISIBLE);
            holder.remainingRoot.setVisibility(View.VISIBLE);
            holder.countDesTv.setVisibility(View.VISIBLE);

            // The backer count and the remaining days each get a suffix string from resources
            // appended after the number.
            holder.totalVountTv.setText(product.getRaiseuserCount()
                    + mContext.getString(R.string.raise_format_count_str));
            holder.ratioTv.setText(product.getPercent());
            holder.remainingTimeTv.setText(product.getEndDay()
                    + mContext.getString(R.string.raise_format_time_str));
        } else {
            // These widgets are hidden again for other statuses, because a recycled row may still
            // show them from an earlier status-"2" bind.
            holder.ratioRoot.setVisibility(View.GONE);
            holder.remainingRoot.setVisibility(View.GONE);
            holder.countDesTv.setVisibility(View.GONE);

            holder.totalVountTv.setText(R.string.crowd_funding_please_wait);
        }
    }

    /**
     * ViewHolder.
     */
    private static class ViewHolder {

        /**
         * Filled once per inflated row in getView and then reused on every later bind.
         */
        ImageView productImg;
        TextView ratioTv;
        TextView totalVountTv;
        TextView remainingTimeTv;
        TextView countDesTv;

        LinearLayout ratioRoot;
        LinearLayout remainingRoot;
    }
}
