/*
 * Lists the category choices of the activity create/edit popup, inflating action_type_item rows
 * and reusing recycled ones through convertView.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltenix.bean.StartActionPopCategoryBean;
import com.daltenix.blueberry.R;

import java.util.List;

/**
 * Category rows of the create/edit activity popup: one name per row.
 */
public class StartActionPopAdapter extends LMBaseAdapter {

    private List<StartActionPopCategoryBean> data;

    public StartActionPopAdapter(Context context, List<StartActionPopCategoryBean> data) {
        super(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        // data must be non-null, since the row count is read straight from its size.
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
        // Only the name text is set on each bind, so a recycled row simply gets the new category's
        // name.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.action_type_item, null);
        }
        ((TextView) convertView.findViewById(R.id.action_text)).setText(data.get(position).getName());
        return convertView;
    }
}
