/*
 * Shows every category as a tag and highlights those that match one of the user's chosen hobbies.
 * The row count and labels come from the category list. Each row is checked against the hobby list
 * by comparing each hobby's category with the category id. Both background and text colour are set
 * for every bind, so recycled rows switch cleanly between selected and normal styles.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltenix.bean.CategoryBean;
import com.daltenix.bean.HobbyBean;
import com.daltenix.blueberry.R;

import java.util.ArrayList;
import java.util.List;

public class HobbyAdapter extends BaseAdapter {

    /**
     * The user's current hobbies, used only for membership checks against category ids, never as
     * rows.
     */
    List<HobbyBean> hobbyBeanList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The default empty list is replaced by the constructor argument, and that argument drives the
     * row count.
     */
    private List<CategoryBean> data = new ArrayList<CategoryBean>();

    public HobbyAdapter(Context context, List<HobbyBean> hobbyList, List<CategoryBean> data) {

        hobbyBeanList = hobbyList;
        mContext = context;
        this.data = data;
        // The inflater is created only for a non-null context, so getView needs the adapter to
        // have been built with one.
        if (context != null) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public int getCount() {
        // Row count follows the categories, so every category appears whether or not it is chosen.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.hobby_item, null);
            holder = new ViewHolder();
            holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CategoryBean info = data.get(position);
        holder.item_text.setText(info.getName());

        boolean is_contain = false;// 是否是选中爱好
        // Every hobby is scanned for each row. A category with a null id is never marked as
        // chosen; for example, hobbies with categories "3" and "7" highlight only the rows whose
        // ids are "3" or "7".
        for (int i = 0; i < hobbyBeanList.size(); i++) {
            if (info.getId() != null) {
                if (hobbyBeanList.get(i).getCategory().equals(info.getId())) {
                    is_contain = true;
                }
            }
        }

        // A chosen row gets the hobby_bg_img background and the selection colour, and any other
        // row gets hobby_normal_img with black text.
        if (is_contain) {
            holder.item_text.setBackgroundResource(R.drawable.hobby_bg_img);
            holder.item_text.setTextColor(mContext.getResources()
                    .getColor(R.color.hobby_select_color));
        } else {
            holder.item_text.setBackgroundResource(R.drawable.hobby_normal_img);
            holder.item_text.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        return convertView;
    }

    class ViewHolder {
        private TextView item_text;
    }

}
