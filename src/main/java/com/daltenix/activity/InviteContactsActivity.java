/*
 * Lists the phone's contacts in two groups: those already registered and those to invite.
 * setupViews reads the address book into contacts, keyed by cleaned number, and then uploads all
 * the numbers. The reply updates the status, user id and usercode of matching entries. showList
 * runs whether the upload succeeded, failed or was skipped, and builds one list with a header row
 * before each non-empty group.
 */
package com.daltenix.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.adapter.InviteContactsAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.bean.ContactBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请手机联系人: 读取通讯录, 上传号码查询哪些已是蓝莓用户, 分组显示(可关注/已关注, 邀请).
 */
public class InviteContactsActivity extends BaseActivity {

	private ListView listView;

	/**
	 * Keyed by number, so duplicate numbers collapse to the last name read, and insertion order
	 * keeps address-book order within each group.
	 */
	private LinkedHashMap<String, ContactBean> contacts = new LinkedHashMap<String, ContactBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_contacts_layout);
	}

	@Override
	public void setupViews() {
		setTitleContent(R.drawable.selector_back_btn, 0, "邀请好友");
		listView = (ListView) findViewById(R.id.listview);
		readContacts();
		uploadContacts();
	}

	/**
	 * 读取通讯录中的姓名和号码
	 */
	private void readContacts() {
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, null);
		if (cursor == null)
			return;
		// Columns are read by their position in the projection: 0 is the display name and 1 is the
		// number.
		while (cursor.moveToNext()) {
			String number = cursor.getString(1);
			if (number == null)
				continue;
			// Only spaces and dashes are removed, so "12 34-56" becomes "123456"; other characters
			// stay in the key.
			number = number.replace(" ", "").replace("-", "");
			ContactBean bean = new ContactBean();
			bean.setName(cursor.getString(0));
			bean.setNumber(number);
			// Every contact starts as "0", the status showList treats as not registered.
			bean.setStatus("0");
			contacts.put(number, bean);
		}
		cursor.close();
	}

	/**
	 * 上传号码, 返回已注册用户的状态("1"已关注, "2"可关注)
	 */
	private void uploadContacts() {
		// With no contacts nothing is sent, and the empty list shows no_data_layout.
		if (contacts.isEmpty()) {
			showList();
			return;
		}
		// Numbers are joined with commas, e.g. "111,222,333".
		StringBuilder mobiles = new StringBuilder();
		for (String number : contacts.keySet()) {
			if (mobiles.length() > 0)
				mobiles.append(",");
			mobiles.append(number);
		}
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userId", getSharedPreferences("info", MODE_PRIVATE).getString("id", ""));
		parameters.put("mobiles", mobiles.toString());
		showProgressDialog("加载中...");
		getData(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				hideProgressDialog();
				if (isSuccess) {
					List<ContactBean> users = JSONArray.parseArray(obj.getString("rows"), ContactBean.class);
					for (int i = 0; users != null && i < users.size(); i++) {
						// Rows are matched back to contacts by number; a row whose number is not a
						// key here is ignored.
						ContactBean bean = contacts.get(users.get(i).getNumber());
						if (bean != null) {
							bean.setStatus(users.get(i).getStatus());
							bean.setUserid(users.get(i).getUserid());
							bean.usercode = users.get(i).usercode;
						}
					}
				}
				// Shown after success or failure alike; after a failure every contact stays in the
				// invite group.
				showList();
			}

			@Override
			public void onError(VolleyError error) {
				hideProgressDialog();
				showList();
			}
		}, Config.UP_LOAD_CONTACTS_URL, parameters);
	}

	private void showList() {
		List<ContactBean> users = new ArrayList<ContactBean>();
		List<ContactBean> others = new ArrayList<ContactBean>();
		for (ContactBean bean : contacts.values()) {
			// Any status other than "0" counts as registered, so "1" and "2" share the first
			// group.
			if ("0".equals(bean.getStatus()))
				others.add(bean);
			else
				users.add(bean);
		}
		List<ContactBean> data = new ArrayList<ContactBean>();
		if (!users.isEmpty()) {
			data.add(group("已在使用蓝莓的好友"));
			data.addAll(users);
		}
		if (!others.isEmpty()) {
			data.add(group("邀请好友使用蓝莓"));
			data.addAll(others);
		}
		findViewById(R.id.no_data_layout).setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
		listView.setAdapter(new InviteContactsAdapter(this, data));
	}

	/**
	 * Header rows are ContactBean objects flagged with is_group, carrying only the caption as
	 * their name.
	 */
	private ContactBean group(String name) {
		ContactBean bean = new ContactBean();
		bean.setIs_group(true);
		bean.setName(name);
		return bean;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.leftlayout)
			finish();
	}
}
