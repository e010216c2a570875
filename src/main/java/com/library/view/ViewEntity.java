/*
 * Data for the pickers: groups, children per group index, and saved group and child selections.
 */
package com.library.view;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.LinkedList;

public class ViewEntity{
	public ArrayList<ViewItem> groups = new ArrayList<ViewItem>();
	public SparseArray<LinkedList<ViewItem>> children = new SparseArray<LinkedList<ViewItem>>();
	public int groupSelectPosition = 0;
	public int childSelectPosition = 0;

}
