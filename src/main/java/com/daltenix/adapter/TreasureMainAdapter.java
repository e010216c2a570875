/*
 * Binds a list of game entries to rows showing a cover image, name, info text, player count,
 * version and an action button, and starts the matching screen when the button is clicked. One
 * fixed entry id is handled apart: its button label comes from whether a separate game package is
 * installed and whether its version code has reached the entry's version. The click handler
 * decides from that label whether to launch the game, download its apk or send the user to login.
 * Other entries open a web page instead. User id and token come from the "info" preferences, and
 * city data comes from "location_info".
 */
package com.daltenix.adapter;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltenix.activity.LoginActivityVFourTwo;
import com.daltenix.activity.WebActivity;
import com.daltenix.bean.TreasureMainBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.LMToast;

import java.util.List;

/**
 * List adapter for game entries; it adds an unused pager adapter and a view holder for recycled
 * rows.
 */
@SuppressLint("NewApi")
public class TreasureMainAdapter extends LMBaseAdapter
{
	private Context mContext;
	
	/**
	 * Supplied by the caller and read live, so getCount and getView always reflect its current
	 * contents.
	 */
	private List<TreasureMainBean> replaceInfoBeanList;
	
	/**
	 * An empty "id" here is read as not logged in, so clicks open the login screen instead.
	 */
	private SharedPreferences infos;
	
	/**
	 * Field initializers such as mSharedPreferences = null run after super(context) and before
	 * this body, so calling initSharePreferences last leaves that field set.
	 */
	public TreasureMainAdapter(Context context,List<TreasureMainBean> replaceInfoBeanList)
	{
		super(context);
	
		this.mContext = context;
		infos = mContext.getSharedPreferences("info",
					Context.MODE_MULTI_PROCESS);
		this.replaceInfoBeanList = replaceInfoBeanList;
		initSharePreferences("location_info");
	}

	@Override
	public int getCount() {
		return replaceInfoBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return replaceInfoBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A row is inflated only when the list has no recycled view; otherwise the holder
			// stored in the tag is reused.
			convertView = mInflater.inflate(R.layout.treasure_main_item, null);
			holder = new ViewHolder();
			holder.game_img= (ImageView) convertView.findViewById(R.id.game_img);
			holder.game_name = (TextView) convertView.findViewById(R.id.game_name);
			holder.game_category = (TextView) convertView.findViewById(R.id.game_category);
			holder.game_play_count =(TextView) convertView.findViewById(R.id.game_play_count);
			holder.game_description = (TextView) convertView.findViewById(R.id.game_description);
			holder.start_action_btn = (TextView) convertView.findViewById(R.id.start_action_btn);
			holder.all_layout = (LinearLayout)convertView.findViewById(R.id.all_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TreasureMainBean info = replaceInfoBeanList.get(position);
		// Without a cover path, the placeholder drawable is set so a recycled row does not keep
		// the previous cover.
		if(info.getCoverimage() != null && !info.getCoverimage().equals("")) {
			loadImage(holder.game_img, Config.image_host+info.getCoverimage());
		}else {
			holder.game_img.setImageResource(R.drawable.mall_no_message);
		}
		
		// Sizes use integer division of the screen width: a 1080-wide screen gives 360 for the row
		// height, 270 for both image sides and 180 and 83 for the button.
		int width = ViewSizeStrench.getWidth(mContext);
		ViewSizeStrench.setHeight(holder.all_layout, width/3);
		ViewSizeStrench.setHeightAndWidth(holder.game_img, width/4, width/4);
		ViewSizeStrench.setHeightAndWidth(holder.start_action_btn, width/6, width/13);
		
		// Only this id checks install state. For example, installed version code 5 against entry
		// version "4" gives the launch label, and against "6" gives upgrade. A version that is not
		// a number makes Integer.valueOf throw.
		if(info.getId().equals("8e8eb459-05ea-11e5-95c5-549f350d5ee8")){
			if(ToolUtil.CheckInstall(mContext, "com.daltenix.blueberrygame")){
				if (ToolUtil.getAppVersionCode(mContext, "com.daltenix.blueberrygame") >= Integer.valueOf(info.getVersion())) {
					holder.start_action_btn.setText("启动");
				}else{
					holder.start_action_btn.setText("升级");
				}
			}else{
				holder.start_action_btn.setText("未安装");
			}
		}else{
			holder.start_action_btn.setText("启动");
		}
		
		// Each text field is cleared when empty so that a recycled row never shows the previous
		// entry's values.
		if(info.getName() != null && !info.getName().equals(""))
		{
			holder.game_name.setText(info.getName());
		}else {
			holder.game_name.setText("");
		}
		
		if(info.getInfo() != null && !info.getInfo().equals(""))
		{
			holder.game_category.setText(info.getInfo());
		}else {
			holder.game_category.setText("");
		}
		
		if(info.getPlayerTotal() != null && !info.getPlayerTotal().equals(""))
		{
			holder.game_play_count.setText(info.getPlayerTotal());
		}else {
			holder.game_play_count.setText("");
		}
		
		if(info.getVersion() != null && !info.getVersion().equals(""))
		{
			holder.game_description.setText(info.getVersion());
		}else {
			holder.game_description.setText("");
		}
		
		// The label is captured at bind time, so a click acts on the state seen when the row was
		// drawn and does not recheck the install.
		final String str =  holder.start_action_btn.getText().toString();
		
		holder.start_action_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(info.getId().equals("8e8eb459-05ea-11e5-95c5-549f350d5ee8")){
					if(ToolUtil.CheckInstall(mContext, "com.daltenix.blueberrygame")){
						// Login is opened with loginType "0" for this entry, while other entries
						// open it without that extra.
						if(infos.getString("id", "").equals("")){
							mContext.startActivity(new Intent(mContext ,
									LoginActivityVFourTwo.class).putExtra("loginType", "0"));
							} else{// 存在
								// With the launch label, an explicit component in the other
								// package is started with location, user and game extras. Any
								// other label falls through to the download path.
								if (str.contains("启动")) {
								Intent i = new Intent();	
								i.putExtra("areaId", mSharedPreferences.getString("cur_citycode", ""));	
								i.putExtra("cityName", mSharedPreferences.getString("cur_city", ""));
								i.putExtra("lat",Config.lat+"");
								i.putExtra("lng", Config.lng+"");
								i.putExtra("img", Config.image_host+info.getCoverimage());
								i.putExtra("userId", infos.getString("id", ""));
								i.putExtra("token", infos.getString("token", ""));
								i.putExtra("recommendCode", infos.getString("recommendCode", ""));
								i.putExtra("gameId",info.getId());
								ComponentName cn = new ComponentName("com.daltenix.blueberrygame", "com.daltenix.blueberrygame.ChallengeStartActivity");  
								i.setComponent(cn); 
								mContext.startActivity(i);
								}else{
									// Download starts only when there is a network connection;
									// otherwise a toast asks the user to check it.
									if(ToolUtil.verifyNetwork(mContext)){
										ToolUtil.installApk(mContext, Config.image_host+info.getPath(), "下载游戏？",info.getName(),"2");// 安装apk
									}else{
										new LMToast(mContext,"请检查网络连接");
									}
								}
						}
						
					}else{
						if(ToolUtil.verifyNetwork(mContext)){
							ToolUtil.installApk(mContext, Config.image_host+info.getPath(), "下载游戏？",info.getName(),"2");// 安装apk
						}else{
							new LMToast(mContext,"请检查网络连接");
						}
					}

				
				}else{
					if(infos.getString("id", "").equals("")){
						mContext.startActivity(new Intent(mContext ,
								LoginActivityVFourTwo.class));
					} else{// 存在
						Intent answerIntent = new Intent(mContext, WebActivity.class);
						answerIntent.putExtra("title", info.getName());
						answerIntent.putExtra("url", info.getPath());
						
						// The ticket joins token, user id, city code and entry id with underscores
						// and appends the app's version. Token "t", id "u", city "c", entry "g"
						// and version 12 give "t_u_c_g&version=12".
						answerIntent.putExtra("ticket", infos.getString("token", "") + "_" + infos.getString("id", "")  + "_" + mSharedPreferences.getString("cur_citycode", "") + "_" + info.getId()+"&version="+ToolUtil.getAppVersionCode(mContext,mContext.getPackageName()));
						// 分享信息
						answerIntent.putExtra("share_source_type", 1024);
						answerIntent.putExtra("share_source_img_url_key", Config.image_host+info.getCoverimage());
						mContext.startActivity(answerIntent);
					}
				}
			}
		});			
		return convertView;
	}
	
	/**
	 * Pager adapter whose pages are prebuilt views added and removed directly on the pager.
	 */
	class AdsAdapter extends PagerAdapter {
		
			private List<View> image_list;
			
			public AdsAdapter(List<View> image_list) {
				this.image_list = image_list;
			}
			
			@Override
			public int getCount() {
				return image_list.size();
			}
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return object == view;
			}
			
			@Override 
			public void destroyItem(View container, int position, Object object) {
				// The size check keeps removeView from indexing an empty list.
				if(image_list.size()>0){
					((ViewPager) container).removeView(image_list.get(position));
				}
			}
			
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(image_list.get(position));
				return image_list.get(position);
			}

			@Override
			public int getItemPosition(Object object) {
			    // Returning POSITION_NONE makes the pager rebuild every page on
			    // notifyDataSetChanged.
			    return POSITION_NONE;
			}
	}
	
	class ViewHolder {
		private ImageView game_img;
		private TextView game_name;
		private TextView game_category;
		private TextView game_play_count;
		private TextView game_description;
		private TextView start_action_btn;
		private LinearLayout all_layout;
	}
	
	/**
	 * Holds the "location_info" preferences, which supply cur_citycode and cur_city for the launch
	 * extras and the ticket.
	 */
	private SharedPreferences mSharedPreferences = null;
	
	/**
	 * 共享数据
	 */
	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	protected void initSharePreferences(String name){
		// Runs only once per adapter. Before API 11, MODE_MULTI_PROCESS is not available, so the
		// file is opened private instead.
		if(mSharedPreferences == null){
			int mode = Context.MODE_MULTI_PROCESS;
			if(Build.VERSION.SDK_INT < 11){
				mode = Context.MODE_PRIVATE;
			}
			mSharedPreferences = mContext.getSharedPreferences(name, mode);
		}
	}	
	
	private boolean isOpenInfo = false;
}
