/*
 * Supplies rows for a merchandise comment list from the merchandise_comment_item layout and always
 * reports eight rows. Each new row gets a holder with its header image, name, time and content
 * views stored as the view tag, and recycled rows keep that holder.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.view.CircleImageView;

public class CommentAdapter extends LMBaseAdapter{

    public CommentAdapter(Context context) {
        super(context);

    }

    @Override
    public int getCount() {
        return 8;
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null with id 0, so callers can't read row data back through the
        // adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.merchandise_comment_item, null);
            ViewHolder holder = new ViewHolder();
            holder.mHeaderView = (CircleImageView) convertView.findViewById(R.id.header);
            holder.mNameTextView = (TextView) convertView.findViewById(R.id.name);
            holder.mTimeView = (TextView) convertView.findViewById(R.id.time);
            holder.mContentView = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();

        }
        return convertView;
    }

    /**
     * The holder caches the four views of a comment row so they are looked up once per inflated
     * view.
     */
    static final class ViewHolder {
        private CircleImageView mHeaderView;
        private TextView mNameTextView;
        private TextView mTimeView;
        private TextView mContentView;
    }
}
