/*
 * A two-column picker. The left list shows ViewEntity.groups, and the right list shows the
 * children of the chosen group, looked up in entity.children by group index. init reads the entity
 * straight away, so the view needs the ViewEntity constructor. Tapping a group refills the shared
 * childrenItem list and refreshes the right adapter, and tapping a child reports its text and id
 * through OnSelectListener. The starting selection comes from the entity's saved positions,
 * limited to the list sizes.
 */
package com.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.library.adapter.TextAdapter;
import com.library.expandtabview.R;

import java.util.LinkedList;

/**
 * 双列（分组-子项）选择 view
 */
public class ViewDoubleColum extends LinearLayout implements ViewBaseAction {
	private OnSelectListener mOnSelectListener;

	private TextAdapter earaListViewAdapter;
	private TextAdapter plateListViewAdapter;
	private ListView regionListView;
	private ListView plateListView;

	private ViewEntity entity;

	/**
	 * Handed to the right adapter once, then cleared and refilled in place on each group tap
	 * before notifyDataSetChanged.
	 */
	private LinkedList<ViewItem> childrenItem = new LinkedList<ViewItem>();
	/**
	 * Index of the group whose children are shown, used to name the group when its first child is
	 * tapped.
	 */
	private int mCurrentGroupPostion = 0;
	private int tEaraPosition = 0;
	private int tBlockPosition = 0;
	/**
	 * Label for the current choice; init and each child tap rewrite it.
	 */
	private String showString = "不限";

	public ViewDoubleColum(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ViewDoubleColum(Context context, ViewEntity mEntity) {
		super(context);
		entity = mEntity;
		init(context);
	}

	private void init(final Context context) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.view_region, this, true);
		regionListView = (ListView) view.findViewById(R.id.listView);
		plateListView = (ListView) view.findViewById(R.id.listView2);

		// Clamps the saved group index to the last group. For example, with 3 groups and a saved
		// index of 5, the result is 2. With no groups the result is -1, and the children lookup on
		// the next line then finds no entry.
		tEaraPosition = entity.groupSelectPosition < entity.groups.size()-1 ? entity.groupSelectPosition : entity.groups.size()-1;
		// Limits the child index the same way, and a group with no children entry gives -1. For
		// example, with 4 children a saved index of 3 stays 3, and a saved index of 7 becomes 3.
		tBlockPosition = entity.children.get(tEaraPosition) == null ? -1 :
				entity.childSelectPosition < entity.children.get(tEaraPosition).size()-1 ? entity.childSelectPosition : entity.children.get(tEaraPosition).size()-1;
		earaListViewAdapter = new TextAdapter(context, entity.groups, 
				R.color.choose_eara_item_press_color, R.color.white,true);
		earaListViewAdapter.setTextSize(17);
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		// Starts at the same limited group, so a first-child tap made before any group tap names
		// the right group.
		mCurrentGroupPostion = tEaraPosition;
		regionListView.setAdapter(earaListViewAdapter);
		earaListViewAdapter.setOnItemClickListener(
				new TextAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					// A group with no children entry is ignored, and the right list and current
					// group stay unchanged.
					if(entity.children.get(position) != null){
						mCurrentGroupPostion = position;
						childrenItem.clear();
						childrenItem.addAll(entity.children.get(position));
						plateListViewAdapter.notifyDataSetChanged();
					}
				}
			});

		if(entity.children.get(tEaraPosition) != null){
			childrenItem.addAll(entity.children.get(tEaraPosition));
		}
		plateListViewAdapter = new TextAdapter(context, childrenItem, 
				R.color.sub_choose_eara_item_press_color, R.color.choose_eara_item_press_color, false);
		plateListViewAdapter.setTextSize(15);
		plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
		plateListView.setAdapter(plateListViewAdapter);

		plateListViewAdapter.setOnItemClickListener(
				new TextAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					boolean isParent = false;
					if(mOnSelectListener != null ){
						if(position == 0){
							// 第一项代表整个分组，显示分组名称
							showString = entity.groups.get(mCurrentGroupPostion).name;
							isParent = true;
						}else{
							showString = childrenItem.get(position).name;
						}
						// The id always belongs to the tapped child, while isParent is true only
						// for position 0.
						mOnSelectListener.getValue(showString, childrenItem.get(position).id,isParent);
					}
				}
		});

		if(tBlockPosition < childrenItem.size()){
			showString = childrenItem.get(tBlockPosition).name;
		}
		
		// 去掉显示文字中的“不限”
		if(showString.contains("不限")){
			showString = showString.replace("不限", "");
		}
		setDefaultSelect();
	}
	/**
	 * Scrolls both lists so the saved group and child are visible; init calls it once at the end.
	 */
	public void  setDefaultSelect(){
		regionListView.setSelection(tEaraPosition);
		plateListView.setSelection(tBlockPosition);
	}
	/**
	 * Text set by later child taps still contains 不限, because init removes it only from the first
	 * text.
	 */
	public String getShowText() {
		return showString;
	}
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}


	public interface OnSelectListener {
		/**
		 * hasSuborList receives isParent, which is true when the first child entry was chosen.
		 */
		public void getValue(String showText, String id ,boolean hasSuborList);
	}

	@Override
	public void hide() {
	}


	@Override
	public void show() {
	}

}
