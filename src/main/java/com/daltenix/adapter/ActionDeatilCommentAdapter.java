/*
 * Binds activity comments into rows that show the commenter's avatar, name, date, text and up to
 * three thumbnails, and opens profile or image-viewer screens when these are tapped. Each row can
 * load its replies four at a time through skipMoreReply. The replies are appended to a list kept
 * for that row, and indexPages holds the next page number for each position. Tapping a reply opens
 * a confirm dialog (showReplyAlert) and then a bottom editor (initBottomView). The editor's send
 * button posts the reply on a worker thread through replyComment, which reports the result to
 * sendHandler. response_content keeps the unsent draft between editor openings.
 */
package com.daltenix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.activity.ActionBusinessInfoActivity;
import com.daltenix.activity.ActionProviderInfoActivity;
import com.daltenix.activity.LoginActivityVFourTwo;
import com.daltenix.activity.LookOrdinaryInfoActivity;
import com.daltenix.activity.MultiImageActivity;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.ActionCommentImgBean;
import com.daltenix.bean.ActionDetailCommentBean;
import com.daltenix.bean.ActionReplyBean;
import com.daltenix.bean.PageBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.CircleImageView;
import com.daltenix.view.LMToast;
import com.daltenix.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tandong.bottomview.view.BottomView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 功能：活动详情评论的适配器
 */
public class ActionDeatilCommentAdapter extends LMBaseAdapter {
	/**
	 * Preferences file "info", read for the signed-in user's "id" and "usertype"; showReplyAlert
	 * treats an empty id as not logged in.
	 */
	private SharedPreferences infos;
	/**
	 * Points at the editor of the most recently opened bottom view; replyComment uses its window
	 * token to hide the keyboard after a successful post.
	 */
	private EditText reply_edit;
	/**
	 * Sent unchanged as the "activityId" part of every reply post.
	 */
	private String activityId = "";
	List<ActionDetailCommentBean> mData;
	int[] indexPages;

	/**
	 * Marks every comment's reply section closed. The caller's list is kept by reference, so
	 * getCount follows later changes the caller makes to that list.
	 */
	public ActionDeatilCommentAdapter(Context context,
			List<ActionDetailCommentBean> data, String id) {
		super(context);
		mData = data;
		activityId = id;
		for (int i = 0; i < mData.size(); i++) {
			mData.get(i).setCloseReply(true);
		}

		// One reply page number per comment row, indexed by list position. The array grows when a
		// later position is bound. Rows present at construction start on page 1.
		indexPages = new int[Math.max(300, mData.size())];
		for (int i = 0; i < mData.size(); i++) {
			indexPages[i] = 1;
		}

		infos = mContext.getSharedPreferences("info", Context.MODE_MULTI_PROCESS);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.action_detail_comment_item, null);
			holder = new ViewHolder();
			holder.comment_header_img = (CircleImageView) convertView.findViewById(R.id.comment_header_img);
			holder.comment_name_text = (TextView) convertView.findViewById(R.id.comment_name_text);
			holder.comment_date_text = (TextView) convertView.findViewById(R.id.comment_date_text);
			holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
			holder.first_show_img = (ImageView) convertView.findViewById(R.id.first_show_img);
			holder.second_show_img = (ImageView) convertView.findViewById(R.id.second_show_img);
			holder.third_show_img = (ImageView) convertView.findViewById(R.id.third_show_img);
			holder.skip_more_reply_text = (TextView) convertView.findViewById(R.id.skip_more_reply_text);
			holder.listView = (MyListView) convertView.findViewById(R.id.listView);
			holder.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		ViewSizeStrench.getWidth(mContext);
		final ActionDetailCommentBean info = mData.get(position);
		holder.comment_date_text.setText(info.getOperationDate());
		
		// Uses the nickname when it is non-empty; otherwise it masks the mobile number, keeping
		// the first three characters and everything from index 7 on, e.g. "12345678901" shows as
		// "123****8901".
		if(info.getNickname()!=null && !info.getNickname().equals("")){
			holder.comment_name_text.setText(info.getNickname());
		}else if(info.getMobile()!=null && !info.getMobile().equals("")){
			holder.comment_name_text.setText(info.getMobile().substring(0, 3)+"****"+info.getMobile().substring(7, info.getMobile().length()));
		}
		
		// A listreply value of "0" hides the link to more replies; any other value shows it.
		if(info.getListreply().equals("0")){
			holder.skip_more_reply_text.setVisibility(View.GONE);
		}else{
			holder.skip_more_reply_text.setVisibility(View.VISIBLE);
		}
		
		// Hidden on every bind; it becomes visible only after the link to more replies is tapped.
		holder.listView.setVisibility(View.GONE);
		
		// Grows to at least position + 1, or otherwise to double its length; e.g. a length of 300
		// and position 300 give 600.
		if (position >= indexPages.length) {
			indexPages = Arrays.copyOf(indexPages, Math.max(position + 1, indexPages.length * 2));
		}
		// A row that is bound again starts paging its replies from the first page.
		indexPages[position] = 1;
		
		// A new list is made on each bind and captured by the listeners below, so replies from
		// repeated taps collect here until the row is bound again.
		final List<ActionReplyBean> ActionReplyBeanList = new ArrayList<ActionReplyBean>();
		holder.skip_more_reply_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				info.setCloseReply(false);
				holder.progressbar.setVisibility(View.VISIBLE);
				holder.listView.setVisibility(View.VISIBLE);
				// The page is passed before the increment, so the first tap requests page 1 and
				// the next requests page 2. On failure, skipMoreReply writes the requested page
				// back so that the next tap retries it.
				skipMoreReply(holder.progressbar, info.getId(), holder.listView, indexPages[position], position,ActionReplyBeanList,holder.skip_more_reply_text);
				indexPages[position]++;
			}
		});
		
		holder.content_text.setText(info.getContent());
		// The placeholder is set first, so a recycled row does not keep showing the previous
		// commenter's avatar while the new one loads.
		holder.comment_header_img.setImageResource(R.drawable.main_profile_img);
		if (info.getHeaderImg() != null && !info.getHeaderImg().equals("")) {
			ImageLoader.getInstance().displayImage(Config.image_host
					+ info.getHeaderImg(),holder.comment_header_img);
		} else {
			holder.comment_header_img
					.setImageResource(R.drawable.main_profile_img);
		}

		// Counts above three match no case, so the three thumbnails keep whatever visibility they
		// had.
		switch (info.getCommentimg().size()) {
		case 0:
			holder.first_show_img.setVisibility(View.GONE);
			holder.second_show_img.setVisibility(View.GONE);
			holder.third_show_img.setVisibility(View.GONE);
			break;
		case 1:
			// With a single image, the thumbnails' visibility is changed only when its path is
			// non-empty.
			if (info.getCommentimg().get(0).getImgPath() != null
					&& !info.getCommentimg().get(0).getImgPath().equals("")) {
				loadImage(holder.first_show_img,Config.image_host
								+ info.getCommentimg().get(0).getImgPath());
				holder.first_show_img.setVisibility(View.VISIBLE);
				holder.second_show_img.setVisibility(View.GONE);
				holder.third_show_img.setVisibility(View.GONE);
			}
			break;
		case 2:
			holder.first_show_img.setVisibility(View.VISIBLE);
			holder.second_show_img.setVisibility(View.VISIBLE);
			holder.third_show_img.setVisibility(View.GONE);
			if (info.getCommentimg().get(0).getImgPath() != null
					&& !info.getCommentimg().get(0).getImgPath().equals("")) {
				loadImage(holder.first_show_img,Config.image_host
								+ info.getCommentimg().get(0).getImgPath());
			}
			if (info.getCommentimg().get(1).getImgPath() != null
					&& !info.getCommentimg().get(1).getImgPath().equals("")) {
				loadImage(holder.second_show_img,Config.image_host
								+ info.getCommentimg().get(1).getImgPath());
			}
			break;
		case 3:
			holder.first_show_img.setVisibility(View.VISIBLE);
			holder.second_show_img.setVisibility(View.VISIBLE);
			holder.third_show_img.setVisibility(View.VISIBLE);
			if (info.getCommentimg().get(0).getImgPath() != null
					&& !info.getCommentimg().get(0).getImgPath().equals("")) {
				loadImage(holder.first_show_img,Config.image_host
								+ info.getCommentimg().get(0).getImgPath());
			}
			if (info.getCommentimg().get(1).getImgPath() != null
					&& !info.getCommentimg().get(1).getImgPath().equals("")) {
				loadImage(holder.second_show_img,Config.image_host
								+ info.getCommentimg().get(1).getImgPath());
			}
			if (info.getCommentimg().get(2).getImgPath() != null
					&& !info.getCommentimg().get(2).getImgPath().equals("")) {
				loadImage(holder.third_show_img,Config.image_host
								+ info.getCommentimg().get(2).getImgPath());
			}
			break;
		}

		// 商家的头像和名字的点击事件
		holder.comment_header_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ActionBusinessInfoActivity.class);
				intent.putExtra("uid", info.getUserid());
				mContext.startActivity(intent);
			}
		});
		
		holder.comment_name_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On your own comment, usertype "4" opens the business screen with your uid, and
				// any other type opens the provider screen with no uid. On someone else's comment,
				// LookOrdinaryInfoActivity opens with their uid.
				if (info.getUserid().equals(infos.getString("id", ""))) {// 是自己
					if (infos.getString("usertype", "")
							.equals("4")) {// 商家
						mContext.startActivity(new Intent(mContext,
								ActionBusinessInfoActivity.class).putExtra("uid", info.getUserid()));
					} else {
						mContext.startActivity(new Intent(mContext,
								ActionProviderInfoActivity.class));
					}
				} else {// 不是自己
					Intent infoIntent = new Intent(mContext,
							LookOrdinaryInfoActivity.class);
					infoIntent.putExtra("uid", info.getUserid());
					mContext.startActivity(infoIntent);
				}
			}
		});

		// Builds two parallel URL lists, "picList" from getOldimgPath and "xpicList" from
		// getImgPath, and passes the tapped thumbnail's index as "pos". The other two listeners
		// differ only in that index, 1 and 2.
		holder.first_show_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> imageList = new ArrayList<String>();
				ArrayList<String> suo_imageList = new ArrayList<String>();
				for (int i = 0; i < info.getCommentimg().size(); i++) {
					String img = Config.image_host
							+ info.getCommentimg().get(i).getOldimgPath();
					imageList.add(img);
				}
				for (int i = 0; i < info.getCommentimg().size(); i++) {
					String img = Config.image_host
							+ info.getCommentimg().get(i).getImgPath();
					suo_imageList.add(img);
				}
				Intent intent = new Intent(mContext,MultiImageActivity.class);
				intent.putStringArrayListExtra("picList", imageList);
				intent.putStringArrayListExtra("xpicList", suo_imageList);
				intent.putExtra("pos", 0);
				mContext.startActivity(intent);
			}
		});
		
		holder.second_show_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> imageList = new ArrayList<String>();
				ArrayList<String> suo_imageList = new ArrayList<String>();
				for (int i = 0; i < info.getCommentimg().size(); i++) {
					String img = Config.image_host
							+ info.getCommentimg().get(i).getOldimgPath();
					imageList.add(img);
				}
				for (int i = 0; i < info.getCommentimg().size(); i++) {
					String img = Config.image_host
							+ info.getCommentimg().get(i).getImgPath();
					suo_imageList.add(img);
				}
				Intent intent = new Intent(mContext,MultiImageActivity.class);
				intent.putStringArrayListExtra("picList", imageList);
				intent.putStringArrayListExtra("xpicList", suo_imageList);
				intent.putExtra("pos", 1);
				mContext.startActivity(intent);
			}
		});
		
		holder.third_show_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> imageList = new ArrayList<String>();
				ArrayList<String> suo_imageList = new ArrayList<String>();
				for (int i = 0; i < info.getCommentimg().size(); i++) {
					String img = Config.image_host
							+ info.getCommentimg().get(i).getOldimgPath();
					imageList.add(img);
				}
				for (int i = 0; i < info.getCommentimg().size(); i++) {
					String img = Config.image_host
							+ info.getCommentimg().get(i).getImgPath();
					suo_imageList.add(img);
				}
				Intent intent = new Intent(mContext,MultiImageActivity.class);
				intent.putStringArrayListExtra("picList", imageList);
				intent.putStringArrayListExtra("xpicList", suo_imageList);
				intent.putExtra("pos", 2);
				mContext.startActivity(intent);
			}
		});
		// This position is the reply's index in ActionReplyBeanList, not the row's. The reply flow
		// uses it to pick the user being replied to.
		holder.listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showReplyAlert(position,info,ActionReplyBeanList);
			}
		});
		return convertView;
	}

	/**
	 * The reply button opens the bottom editor and closes the dialog only when a user id is
	 * stored. Otherwise it starts the login screen with loginType "0" and leaves the dialog open.
	 */
	private void showReplyAlert(final int position,final ActionDetailCommentBean info,final List<ActionReplyBean> ActionReplyBeanList) {
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();
		Window window = dlg.getWindow();  
		      // 设置布局  
		window.setContentView(R.layout.action_reply_dialog_layout); 
		TextView ok = (TextView) window.findViewById(R.id.reply_btn); 
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!infos.getString("id", "").equals("")) {
					initBottomView(position,info,ActionReplyBeanList);
					dlg.dismiss();
				}else{
					mContext.startActivity(new Intent(mContext,LoginActivityVFourTwo.class).putExtra("loginType", "0"));
				}
			}
		});
		window.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	
	/**
	 * A single draft shared by the editors of all rows; the text watcher keeps it current. Only
	 * the success message clears it, so after a failed or abandoned reply the text reappears the
	 * next time any editor opens.
	 */
	private String response_content = "";
	/**
	 * Opens a bottom sheet that slides up, prefilled with the draft. Its send button targets the
	 * comment info and the author of the reply at position.
	 */
	private void initBottomView(final int position,final ActionDetailCommentBean info,final List<ActionReplyBean> ActionReplyBeanList) {
		final BottomView bottomView = new BottomView(mContext,R.style.BottomViewTheme_Defalut,R.layout.action_detail_reply_edit_layout);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.showBottomView(true);
		
		reply_edit = (EditText) bottomView.getView().findViewById(R.id.reply_edit);
		reply_edit.setText(response_content);
		reply_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				response_content = reply_edit.getText().toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		ToolUtil.isStringFilters(reply_edit,mContext);
		bottomView.getView().findViewById(R.id.reply_btn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only an exactly empty string is rejected, so text made only of spaces
						// passes this check.
						if (!ToolUtil.verifyNetwork(mContext)) {
							new LMToast(mContext, "网络尚未连接");
							return;
						}
						if(reply_edit.getText().toString().equals("")){
							new LMToast(mContext, "你尚未输入内容或输入的内容太少");
							return;
						}
						// The post runs on a new thread because HttpClient.execute blocks until
						// the server answers. The replied-to user is the uid of the reply that was
						// tapped.
						new Thread() {
							public void run() {
								super.run();
								replyComment(bottomView,
										reply_edit.getText().toString(),
										activityId, infos.getString("id", ""),
										info.getId(), ActionReplyBeanList.get(position).getUid());
							};
						}.start();
					}
				});
	}
	
	/**
	 * A Handler built with no Looper is tied to the thread that creates the adapter. Message 1
	 * shows success and clears the draft; message 2 shows failure.
	 */
	private Handler sendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				new LMToast(mContext, "回复成功");
				response_content = "";
				break;
			case 2:
				new LMToast(mContext, "回复失败");
				break;
			}
		}
	};
	
	/**
	 *   回复评论
	 */
	private void replyComment(final BottomView bottomView,
			String content, String activityId, String userId,
			String parentId, String replayUserId) {
		HttpClient client = null;
		try {
			client = new DefaultHttpClient();
			HttpPost postMethod = new HttpPost(Config.ACTION_COMMENT_URL);
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart("action", new StringBody("upload"));
			entity.addPart("activityId", new StringBody(activityId)); 
			entity.addPart("content",new StringBody(content, Charset.forName("UTF-8")));
			entity.addPart("userId", new StringBody(userId));// 用户id
			entity.addPart("parentId", new StringBody(parentId));// 父id
			entity.addPart("replayUserId", new StringBody(replayUserId));// 被回复人的id
			entity.addPart("isreply", new StringBody("0"));
			entity.addPart("eventType", new StringBody("42"));
			postMethod.setEntity(entity);
			HttpResponse httpResponse = client.execute(postMethod);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The handler is told of success before the keyboard is hidden and the bottom view
				// is closed.
				sendHandler.sendEmptyMessage(1);
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(reply_edit.getWindowToken(), 0);
				bottomView.dismissBottomView();
			} else {
				sendHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendHandler.sendEmptyMessage(2);
		} finally {
			// Each reply uses a new client, and its connections are shut down once the post
			// finishes.
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Requests one page of four replies under the comment, with eventType "35". On success the
	 * rows are appended to the row's shared list, and a new SkipReplyAdapter is set over the whole
	 * list.
	 */
	private void skipMoreReply(final ProgressBar progressBar, String parentid,
			final ListView listView, final int pageIndex, final int position,
			final List<ActionReplyBean> ActionReplyBeanList,
			final TextView skip_more_reply_text) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("parentid", parentid);
		parameters.put("pageSize", "4");
		parameters.put("pageIndex", pageIndex + "");
		parameters.put("eventType", "35");
		HttpRequest.getInstance(mContext).requestJSON(
				new CallBack<JSONObject>() {
					@Override
					public void onComplete(boolean isSuccess, JSONObject obj) {
						if (isSuccess) {
							List<ActionReplyBean> tempActionReplyBeanList = JSONArray
									.parseArray(obj.getString("rows"),ActionReplyBean.class);
							ActionReplyBeanList.addAll(tempActionReplyBeanList);
							listView.setAdapter(new SkipReplyAdapter(mContext,ActionReplyBeanList));
							progressBar.setVisibility(View.GONE);
							PageBean pageBean = JSON.parseObject(obj.getString("page"),PageBean.class);
							Log.i("ActionDeatilCommentAdapter", "==pageTotal===" + pageBean.getPageTotal()+ "===index===="+ pageIndex);
							// When pageTotal is not above the page just loaded, the link to more
							// replies is hidden; e.g. a pageTotal of "3" hides it after page 3
							// loads.
							if (Integer.parseInt(pageBean.getPageTotal()) <= pageIndex) {
								new LMToast(mContext, "没有更多回复了！");
								skip_more_reply_text.setVisibility(View.GONE);
							}
						} else {
							progressBar.setVisibility(View.GONE);
							// Restores the page that failed to load, undoing the increment made at
							// the tap, so the next tap requests the same page again.
							indexPages[position] = pageIndex;
							new LMToast(mContext, "加载失败");
						}
					}

					@Override
					public void onError(VolleyError error) {
						progressBar.setVisibility(View.GONE);
						indexPages[position] = pageIndex;
						new LMToast(mContext, "加载失败");
					}
				}, Config.SKIP_ACTION_REPLY_URL, parameters);
	}
	
	/**
	 * Holds the views found in an inflated row; getView stores it as the row's tag so recycled
	 * rows skip the findViewById calls.
	 */
	static final class ViewHolder{
		private CircleImageView comment_header_img;
		private TextView comment_name_text;
		private TextView comment_date_text;
		private TextView content_text;
		private ImageView first_show_img;
		private ImageView second_show_img;
		private ImageView third_show_img;
		private TextView skip_more_reply_text;
		private MyListView listView;
		private ProgressBar progressbar;
	}
}
