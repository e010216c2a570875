/*
 * Collects a postal address and contact details for an exchange order, then sends them to the
 * purchase endpoint. On creation it fills address and phone from the "info" preferences and splits
 * a saved "cityname" into province, city and district. initSpinner1 then queries a local CITY
 * table and cascades through initSpinner2 and initSpinner3, so one call fills all three region
 * labels. Tapping a region row reruns the matching query and shows its rows in a popup anchored
 * under that row; the synchronized isUserInSelecting flag blocks a second popup until the first is
 * dismissed or a query returns no rows. The confirm button checks the required fields, asks for
 * confirmation in a dialog, and getBuy posts the order and shows a result dialog.
 */
package com.daltenix.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.activity.BaseActivity;
import com.daltenix.activity.MerchantsDetailActivity;
import com.daltenix.activity.OrderCollectionActivity;
import com.daltenix.adapter.CitylistAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.LMToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class City_cnActivity extends BaseActivity {
	private TextView privinceTextView, cityTextView, areaTextView,confirm_btn;
	private RelativeLayout privinceLayout,cityRelativeLayout,areaLayout;
	private ImageButton btn_left;
	private ImageView btn_right;
	private TextView title_tv;
	private EditText name,address, phone,remark;
	private DBManager dbm;
	private SQLiteDatabase db;
	private SharedPreferences infos;
	Context mContext;
	/**
	 * The region names serve two purposes: they are matched against the saved selection, and they
	 * are joined into the submitted address. The other strings hold intent extras and the phone
	 * and remark texts copied just before submission.
	 */
	private String province="", city="", district="", id = "", userId = "", convertway = "", personTel = "",expressremark="",convertType="",provider_id = "";
	private View buy_progress;
	private ProgressBar buy_progressbar;
	private TextView buy_text;
	private Dialog buyDialog,completeDialog;
	private boolean is_destroy = false;
	/**
	 * Guards against overlapping region popups. onClick sets it before a query that opens a popup,
	 * and it returns to false when the popup is dismissed or when a level's query returns no rows.
	 */
	public synchronized boolean isUserInSelecting(){
		return isUserInSelecting;
	}
	public synchronized void setUserInSelecting(boolean selecting){
		this.isUserInSelecting=selecting;
	}
	private boolean isUserInSelecting = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.post_main);
		mContext=this;
		// These preferences supply the prefilled address and mobile, the saved cityname, and the
		// "id" that getBuy sends as userId.
		infos = getSharedPreferences("info",Context.MODE_MULTI_PROCESS);
		address = (EditText) findViewById(R.id.address);
		// 读取默认配送地址
		address.setText(infos.getString("address", ""));
		phone = (EditText) findViewById(R.id.phone);
		remark=(EditText) findViewById(R.id.remark);
		// 读取默认配送电话
		phone.setText(infos.getString("mobile", ""));
		privinceLayout=(RelativeLayout) findViewById(R.id.privance_layout);
		privinceLayout.setOnClickListener(this);
		cityRelativeLayout=(RelativeLayout) findViewById(R.id.city_spinner_layout);
		cityRelativeLayout.setOnClickListener(this);
		areaLayout=(RelativeLayout) findViewById(R.id.area_layout);
		areaLayout.setOnClickListener(this);
		privinceTextView = (TextView) findViewById(R.id.privance_tv);
		cityTextView = (TextView) findViewById(R.id.city_tv);
		areaTextView = (TextView) findViewById(R.id.area_tv);
		confirm_btn = (TextView) findViewById(R.id.confirm_btn);
		// Checks address, then phone, then name, so only the first empty field is reported. The
		// name field is looked up later in onCreate; that works because this listener reads it
		// only on a click, after onCreate has returned.
		confirm_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// 判断地址、电话、收货人姓名是否填写完整
						if (!TextUtils.isEmpty(address.getText().toString().trim())) {
							if (!TextUtils.isEmpty(phone.getText().toString().trim())) {
								if (!TextUtils.isEmpty(name.getText().toString().trim())) {
									showExitGameAlert();
								} else {
									new LMToast(City_cnActivity.this, "请填写收货人姓名");
								}
							} else {
								new LMToast(City_cnActivity.this, "请填写联系电话");
							}
						} else {
							new LMToast(City_cnActivity.this, "请填写详细地址");
						}
						return;
					}
				});
		btn_left = (ImageButton) findViewById(R.id.back_btn);
		btn_left.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.main_title);
		title_tv.setText("邮寄信息");
		btn_right = (ImageView) findViewById(R.id.right_img);
		btn_right.setVisibility(View.GONE);

		// 商品的id等需要传给后台接口
		id = getIntent().getStringExtra("id");
		userId = getIntent().getStringExtra("userId");
		convertway = getIntent().getStringExtra("convertway");
		convertType = getIntent().getStringExtra("convertType");
		provider_id = getIntent().getStringExtra("provider_id");
		name=(EditText) findViewById(R.id.name);
		// Runs after every view is bound, because the spinner methods write to all three region
		// labels.
		initCity();
	}
	
	/**
	 * Splits the saved value on commas and trims each part, e.g. "P, C ,D" gives province "P",
	 * city "C" and district "D". With only "P", city and district stay empty, and the cascade
	 * falls back to the first row at those levels.
	 */
	private void initCity(){
		if (!"".equals(infos.getString("cityname", ""))) {
			String[] str = infos.getString("cityname", "").split(",");
			if (str.length > 0) {
				this.province=str[0].trim();
			}
			if (str.length > 1) {
				this.city=str[1].trim();
			}
			if (str.length > 2) {
				this.district=str[2].trim();
			}
		}
		
		// Passes false and no anchor, so the labels are filled at start without opening a popup.
		initSpinner1(false,null);
	}
	
	// 点击事件
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.privance_layout:
			// The flag is set before the query so repeated taps are ignored while a popup is up.
			// The city and area rows need the item chosen one level above; if it is null the tap
			// does nothing.
			if(!isUserInSelecting()){
				setUserInSelecting(true);
				initSpinner1(true,v);
			}
			break;
		case R.id.city_spinner_layout:
			if(!isUserInSelecting()){
				if(provinceitem!=null){
					setUserInSelecting(true);
					initSpinner2(provinceitem.getPcode(),true,v);
				}
			}
			break;
		case R.id.area_layout:
			if(!isUserInSelecting()){
				if(cityitem!=null){
					setUserInSelecting(true);
					initSpinner3(cityitem.getPcode(),true,v);
				}
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	protected void onResume() {

		super.onResume();
	}

	protected void onPause() {

		super.onPause();
	}
	
	@Override
	public void setupViews() {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		is_destroy = true;
		System.gc();
	}
	
	/**
	 * 初始化省份
	 */
	public void initSpinner1(boolean isf,View view) {
		// Opens a new database handle for each query and closes it before any UI work.
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			// Level 1 rows are provinces. Their ID is used as the PARENTID filter for level 2, and
			// level 2 IDs in turn filter level 3.
			String sql = "select * from CITY WHERE LEVELS='1'";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			// The loop adds every row except the last, and the statements after it add the last
			// row. With no rows, isLast is false, so the loop runs and reading a column throws.
			// The empty catch then leaves the list empty, and the size check below handles that
			// case.
			while (!cursor.isLast()) {
				String code = cursor.getString(cursor.getColumnIndex("ID"));
				// Column index 2 holds the region name as UTF-8 bytes. The name is used for
				// display and matching; the ID is stored as pcode for the child query.
				byte[] bytes = cursor.getBlob(2);
				String name = new String(bytes, "UTF-8");
				MyListItem myListItem = new MyListItem();
				myListItem.setName(name);
				myListItem.setPcode(code);
				list.add(myListItem);
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor.getColumnIndex("ID"));
			byte[] bytes = cursor.getBlob(2);
			String name = new String(bytes, "UTF-8");
			MyListItem myListItem = new MyListItem();
			myListItem.setName(name);
			myListItem.setPcode(code);
			list.add(myListItem);

		} catch (Exception e) {
			
		}
		dbm.closeDatabase();
		db.close();
		// With no provinces, all region state is cleared and the flag released, because no popup
		// will open to release it on dismiss.
		if(list.size()==0){
			privinceTextView.setText("");
			cityTextView.setText("");
			areaTextView.setText("");
			provinceitem=null;
			cityitem=null;
			province="";
			city="";
			district="";
			setUserInSelecting(false);
		}else{
			// Keeps the saved or previously picked province when a row has the same trimmed name,
			// otherwise uses the first row. The null check below covers a saved name that matches
			// nothing.
			if(!"".equals(this.province.trim())){
				for(int i=0;i<list.size();i++){
					if(list.get(i).getName().trim().equals(this.province.trim())){
						provinceitem=list.get(i);
						break;
					}
				}
			}else{
				province=list.get(0).getName().trim();
				provinceitem=list.get(0);
			}
			if(provinceitem==null){
				province=list.get(0).getName().trim();
				provinceitem=list.get(0);
			}
			privinceTextView.setText(this.province.trim());
			if(provinceitem!=null){
				// Cascades: fills the city for the chosen province and, through initSpinner2, the
				// district.
				initSpinner2(provinceitem.getPcode(),false,null);
			}
			// isf is true only for a user tap, and view is the tapped row used to anchor the
			// popup.
			if(isf){
					showPopupWindow(list, 1,view);
			}
		}
		
		
	}
	/**
	 * 初始化城市自治区
	 * @param pcode
	 */
	public void initSpinner2(String pcode,boolean isf,View view) {
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			String sql = "select * from CITY where LEVELS='2' and PARENTID=?";
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				String code = cursor.getString(cursor.getColumnIndex("ID")).trim();
				byte[] bytes = cursor.getBlob(2);
				String name = new String(bytes, "UTF-8").trim();
				MyListItem myListItem = new MyListItem();
				myListItem.setName(name);
				myListItem.setPcode(code);
				list.add(myListItem);
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor.getColumnIndex("ID")).trim();
			byte[] bytes = cursor.getBlob(2);
			String name = new String(bytes, "UTF-8").trim();
			
			
			MyListItem myListItem = new MyListItem();
			myListItem.setName(name);
			myListItem.setPcode(code);
			list.add(myListItem);
		} catch (Exception e) {
			
		}
		dbm.closeDatabase();
		db.close();
		// Clears city and district state and releases the flag. provinceitem is reset as well, so
		// a later tap on the city row does nothing until a province is picked again.
		if(list.size()==0){
			cityTextView.setText("");
			areaTextView.setText("");
			provinceitem=null;
			cityitem=null;
			city="";
			district="";
			setUserInSelecting(false);
		}else{
			// ishave records whether the current city name exists under this province. For
			// example, after switching provinces, a city name missing from the new list is
			// replaced by that province's first city.
			boolean ishave=false;
			if(!"".equals(city)){
				for(int i=0;i<list.size();i++){
					if(list.get(i).getName().trim().equals(city.trim())){
						cityitem=list.get(i);
						ishave=true;
						break;
					}
				}
			}
			if(!ishave){
				cityitem=list.get(0);
				city=list.get(0).getName().trim();
			}
			if(cityitem==null){
				cityitem=list.get(0);
				city=list.get(0).getName().trim();
			}
			cityTextView.setText(city);
			if(cityitem!=null){
				initSpinner3(cityitem.getPcode(),false,null);
			}
			if(isf){
				showPopupWindow(list, 2,view);
			}
		}
		
		
		
	}
	/**
	 * 初始化区
	 */
	public void initSpinner3(String pcode,boolean isf,View view) {
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			String sql = "select * from CITY where LEVELS='3' and PARENTID=?";
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				String code = cursor.getString(cursor.getColumnIndex("ID")).trim();
				byte[] bytes = cursor.getBlob(2);
				String name = new String(bytes, "UTF-8").trim();
				MyListItem myListItem = new MyListItem();
				myListItem.setName(name);
				myListItem.setPcode(code);
				list.add(myListItem);
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor.getColumnIndex("ID")).trim();
			byte[] bytes = cursor.getBlob(2);
			String name = new String(bytes, "UTF-8").trim();
			MyListItem myListItem = new MyListItem();
			myListItem.setName(name);
			myListItem.setPcode(code);
			list.add(myListItem);
		} catch (Exception e) {
			
		}
		dbm.closeDatabase();
		db.close();
		// No districts: the label and name are cleared, and the flag is released since no popup
		// opens.
		if(list.size()==0){
			areaTextView.setText("");
			district="";
			setUserInSelecting(false);
		}else{
			// Only the district name is kept. No item is stored because nothing below this level
			// is queried.
			boolean ishave=false;
			if(!"".equals(district)){
				for(int i=0;i<list.size();i++){
					if(list.get(i).getName().trim().equals(district.trim())){
						ishave=true;
						break;
					}
				}
			}
			if(!ishave){
				district=list.get(0).getName().trim();
			}
			areaTextView.setText(district);
			if(isf){
				showPopupWindow(list, 3,view);
			}
		}
		
	}
	
	MyListItem provinceitem=null;
	MyListItem cityitem=null;
	private CitylistAdapter adapter=null;
	private PopupWindow popupWindow=null;
	private AlertDialog mDialog=null;
	public void showPopupWindow(List<MyListItem> list,final int flag,View view){
		// Builds a new popup and adapter on every call; the popupWindow field always refers to the
		// latest one.
		View popupWindow_view = getLayoutInflater().inflate(R.layout.city_select_popupwindow_layout, null, false);  
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(0)); 
		ListView listView=(ListView) popupWindow_view.findViewById(R.id.listview);
		adapter=new CitylistAdapter(mContext,list);
		listView.setAdapter(adapter);
		// Sizes the list to its widest row before showing, so the WRAP_CONTENT popup fits the
		// longest name.
		setListViewHeightBasedOnChildren(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> arg0,View arg1,int position,long arg3){
				// flag is 1, 2 or 3 for province, city or district. Picking a province reruns
				// initSpinner2, which itself cascades to initSpinner3; the extra initSpinner3 call
				// then repeats the district query for the city just chosen.
				if(flag==1){
					province=((MyListItem) adapter.getall().get(position)).getName().trim();
					provinceitem=(MyListItem) adapter.getall().get(position);
					if(provinceitem!=null){
						initSpinner2(provinceitem.getPcode(),false,null);
					}
					if(cityitem!=null){
						initSpinner3(cityitem.getPcode(),false,null);
					}
					privinceTextView.setText(province);
				}else if(flag==2){
					city=((MyListItem) adapter.getall().get(position)).getName().trim();
					cityitem=(MyListItem) adapter.getall().get(position);
					if(cityitem!=null){
						initSpinner3(cityitem.getPcode(),false,null);
					}
					cityTextView.setText(city);
				}else{
					district=((MyListItem) adapter.getall().get(position)).getName().trim();
					areaTextView.setText(district);
				}
				
				
				// Dismissing fires the dismiss listener, which releases the selection flag.
				// Clearing the reference means the next tap builds a new popup.
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
					popupWindow=null;
				}
			}
			
		});
		int[] location = new int[2];
		view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标 
		popupWindow.showAsDropDown(view);
		// Registered right after showing, so every later dismissal resets the flag: an item pick,
		// an outside touch or Back.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			public void onDismiss() {
				setUserInSelecting(false);
			}
		});
	}
	/**
	 * Despite the name, this sets the width. Each row is measured with unspecified specs
	 * (measure(0,0)) and the list width becomes the widest one; e.g. rows of 120, 200 and 160
	 * pixels give 200. getView gets a null convertView, so a row view is built for every item.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {        //计算listview的最大宽度
        // 获取当前ListView的适配器        
        ListAdapter listAdapter = listView.getAdapter();         
        if (listAdapter == null) {            
            return;     
        }         
        int maxWith = 0;        
        for (int i = 0; i < listAdapter.getCount(); i++) { 
            // listAdapter.getCount()返回数据项的数目            
            View listItem = listAdapter.getView(i, null, listView);      
            // 计算子项View 的宽高            
            listItem.measure(0,0);    
            // 取所有子项中的最大宽度 
            if(listItem.getMeasuredWidth()> maxWith){            	
            	maxWith=listItem.getMeasuredWidth();
            }
        }         
        ViewGroup.LayoutParams params = listView.getLayoutParams();         
        params.width = maxWith;         
        listView.setLayoutParams(params);     
    }

        /**
         * Copies the phone and remark text into fields, then shows a confirmation dialog. The
         * layout is set on the window only after show(), so the dialog's own content setup, which
         * runs on first show, does not replace it.
         */
        private void showExitGameAlert() {
        	personTel = phone.getText().toString();
        	expressremark=remark.getText().toString();
        	final AlertDialog dlg = new AlertDialog.Builder(this).create();
    		dlg.show();
    		Window window = dlg.getWindow(); // 得到对话框
    		window.setContentView(R.layout.collect_dialog_layout);
    		ImageButton ok = (ImageButton) window.findViewById(R.id.cancel_btn);
    		ok.setOnClickListener(new View.OnClickListener() {
    			// 取消
    			
    			public void onClick(View v) {
    				dlg.dismiss();
    			}
    		});
    		TextView view = (TextView) window.findViewById(R.id.hint_tv);
    		window.findViewById(R.id.confirm_btn).setOnClickListener(
    				new View.OnClickListener() {
    					
    					// Dismisses first, then requires a network connection. Without one, only a
    					// toast appears and nothing is sent. dlg is still passed to getBuy, which
    					// dismisses it again when the request completes.
    					public void onClick(View v) {
    						dlg.dismiss();
    						if (ToolUtil.verifyNetwork(City_cnActivity.this)) {
    							// 确定购买
    							getBuy(dlg, provider_id, id, convertType, expressremark, personTel);
    						} else {
    							new LMToast(City_cnActivity.this, "尚未连接网络");
    						}
    					}
    				});
        }
    	/**
    	 * 调用购买接口
    	 */
    	public void getBuy(final AlertDialog dlg,final String fid, final String commodId, String convertWay,
    			String expressremark,String personTel) {
    		// 根据后台返回的信息显示相关界面
    		showProgressDialog("兑换中...");
    		// The request's userId comes from the "id" preference, not from the userId extra. The
    		// "convertway" key gets the convertWay argument, which showExitGameAlert supplies from
    		// convertType.
    		Map<String, String> parameters = new HashMap<String, String>();
    		parameters.put("userId", infos.getString("id", ""));
    		parameters.put("commodId", commodId);
    		parameters.put("convertway", convertWay);
    		// 备注
    		parameters.put("expressremark", expressremark);
    		// 联系电话
    		parameters.put("personTel", personTel);
    		parameters.put("convertType", convertType);
    		parameters.put("personName", name.getText().toString().trim());
    		// Replaces the personTel entry put above with the untrimmed phone text.
    		parameters.put("personTel", phone.getText().toString());
    		// Joins the three region names and the trimmed street text with no separator, e.g. "P"
    		// + "C" + "D" + "Street 1" gives "PCDStreet 1".
    		parameters.put("personAddress", province+city+district+address.getText().toString().trim());
    		parameters.put("eventType", "9");
    		// On success, the exchange-success dialog opens; otherwise the response's "msg" field
    		// is shown in a toast. onError only hides the progress indicator and leaves the screen
    		// as it is.
    		HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {

    					public void onComplete(boolean isSuccess, JSONObject obj) {
    						hideProgressDialog();
    						// 根据返回信息显示兑换成功对话框
    						dlg.dismiss();
    						if (isSuccess) {
    							showHuanGouSuccessDialog();
    						} else {
    							new LMToast(City_cnActivity.this, obj
    									.getString("msg"));
    							

    						}
    					}

    					public void onError(VolleyError error) {
    						hideProgressDialog();
    						

    					}
    				}, Config.BUY_URL, parameters);
    	}
    	private void showHuanGouSuccessDialog() {
    		mDialog = new AlertDialog.Builder(mContext).create();
    		mDialog.show();
    		LayoutInflater mInflater = (LayoutInflater) mContext
    				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View view = mInflater.inflate(R.layout.duihuan_success_layout, null);
    		mDialog.getWindow().setContentView(view);
    		// Makes the dialog 80 percent of the width that ViewSizeStrench.getWidth returns, e.g.
    		// 1080 gives 864. Its height wraps the content.
    		int width = ViewSizeStrench.getWidth(mContext) * 8 / 10;
    		mDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    		view.findViewById(R.id.exchange).setVisibility(View.GONE);

    		// Opens OrderCollectionActivity and ends this activity, so a finished order cannot be
    		// submitted again from this screen.
    		view.findViewById(R.id.chakan).setOnClickListener(new View.OnClickListener() {
    							
    							public void onClick(View v) {
    								mDialog.dismiss();
    								Intent intent = new Intent(mContext,
    										OrderCollectionActivity.class);
    								startActivity(intent);
    								finish();
    							}
    						});
    		view.findViewById(R.id.youhui).setOnClickListener(new View.OnClickListener() {

    			
    			public void onClick(View v) {
    				mDialog.dismiss();
    				// 跳转到商户详情页面
    				if(!TextUtils.isEmpty(provider_id)){
	    				Intent intent_m = new Intent(mContext,
	    						MerchantsDetailActivity.class);
	    				intent_m.putExtra("mid", provider_id);
	    				startActivity(intent_m);
	    				finish();
    				}
    			}
    		});
    		// 继续兑换
    		view.findViewById(R.id.continue_b).setOnClickListener(new View.OnClickListener() {

    			
    			// Closes the dialog and ends this activity without opening anything else.
    			public void onClick(View v) {
    				mDialog.dismiss();
    				finish();
    			}
    		});
    	}
}
