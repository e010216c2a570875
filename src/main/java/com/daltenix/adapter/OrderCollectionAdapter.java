/*
 * Feeds a view pager from a MultiFragmentManger: the page at a position is that entry's
 * getContent() fragment, and the page count is the manager's size.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.daltenix.MultiFragmentManger;

public class OrderCollectionAdapter extends FragmentPagerAdapter {
    private Context context;
    private MultiFragmentManger fragMan;

    public OrderCollectionAdapter(Context context, FragmentManager fragmentManager, MultiFragmentManger fragMan) {
        super(fragmentManager);
        this.context = context;
        this.fragMan = fragMan;
    }

    @Override
    public Fragment getItem(int position) {
        // No null check is needed here, because a null fragMan makes getCount return 0, so the
        // pager never asks for an item.
        return fragMan.get(position).getContent();
    }

    @Override
    public int getCount() {
        return fragMan == null ? 0 : fragMan.size();
    }
}
