/*
 * Lists cities read from a local SQLite database through DBManager. When a city is tapped, its
 * name and code go into the static Config fields and the location_info preferences, then
 * ACTION_CHANGE_CITY is broadcast and the screen closes. The list is loaded once in setupViews.
 * onItemClick reads the chosen row back from the adapter by position, so it gets the same item the
 * user saw. The back control only finishes the screen.
 */
package com.daltenix.city;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daltenix.activity.BaseActivity;
import com.daltenix.adapter.CitylistAdapter;
import com.daltenix.blueberry.R;
import com.daltenix.post.DBManager;
import com.daltenix.post.MyListItem;
import com.daltenix.util.Config;
import com.daltenix.util.Notification;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择商城所在城市：城市来自本地城市库，选中后写入 location_info 的 city/citycode，
 * 并发出 CHANGE_CITY 广播（商城首页据此刷新）
 */
public class CityListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private CitylistAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list_layout);
	}

	@Override
	public void setupViews() {
		setTitleContent(R.drawable.selector_back_btn, 0, "选择城市");
		mRightLayout.setVisibility(View.GONE);
		// Must run before onItemClick, which writes through the mSharedPreferences opened here.
		initSharePreferences("location_info");
		ListView listView = (ListView) findViewById(R.id.listview);
		mAdapter = new CitylistAdapter(this, readCityList());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	private List<MyListItem> readCityList() {
		List<MyListItem> list = new ArrayList<MyListItem>();
		DBManager dbm = new DBManager(this);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		// Only rows whose LEVELS column equals "2" are listed; ID becomes the item's pcode, which
		// is later saved as citycode.
		Cursor cursor = db.rawQuery("select ID, NAME from CITY where LEVELS=?", new String[] { "2" });
		while (cursor.moveToNext()) {
			MyListItem item = new MyListItem();
			item.setPcode(cursor.getString(0));
			// NAME is read as raw bytes and decoded as UTF-8, so the stored bytes must be UTF-8
			// for names to display correctly.
			item.setName(new String(cursor.getBlob(1), StandardCharsets.UTF_8));
			list.add(item);
		}
		// The cursor is closed before the database so it never outlives its connection.
		cursor.close();
		dbm.closeDatabase();
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyListItem item = mAdapter.getall().get(position);
		// Config is updated before the broadcast, so receivers reading these static fields already
		// see the new city.
		Config.cityName = item.getName();
		Config.cityCode = item.getPcode();
		// commit writes synchronously, so the city is saved before the broadcast goes out.
		mSharedPreferences.edit().putString("city", item.getName())
				.putString("citycode", item.getPcode()).commit();
		sendBroadcast(new Intent(Notification.ACTION_CHANGE_CITY));
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.leftlayout) {
			finish();
		}
	}
}
