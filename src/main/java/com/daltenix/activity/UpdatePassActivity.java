/*
 * Changes the signed-in user's password. setupViews binds three password fields, their clear icons
 * and the buttons, and setPass attaches watchers to the fields. The watchers strip characters that
 * ToolUtil.stringFilter rejects and show each clear icon only while its field has text. The
 * confirm button and the keyboard's Done action on the last field run the same checks: no field
 * may be empty or contain a space, and the new password must equal the confirmation. submitPass
 * then sends the old and new passwords along with the stored mobile number. On success the user is
 * logged out, the login screen opens and this activity finishes; a server refusal keeps the page
 * open. After any server reply, a result with code 512 and a finish flag is set for the caller.
 */
package com.daltenix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.LMToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码界面的Activity
 */
public class UpdatePassActivity extends BaseActivity {
	private EditText old_pass_edit,pass_edit,confirm_pass_edit;
	private ImageButton confirm_btn;
	private SharedPreferences info;
	/**
	 * Result code returned to the caller, with extra "finish" set to "1" after a successful change
	 * and "0" after a server refusal.
	 */
	private final int REQUEST_RESULT = 512;
	private ImageView del_old_pass,del_new_pass,del_new_confirm_pass;
	private ImageView back_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_pass_layout);
	}

	@Override
	public void setupViews() {
		info = getSharedPreferences("info",MODE_MULTI_PROCESS);
		old_pass_edit = (EditText) findViewById(R.id.old_pass_edit);
		pass_edit = (EditText) findViewById(R.id.pass_edit);
		confirm_pass_edit = (EditText) findViewById(R.id.confirm_pass_edit);
		confirm_btn  = (ImageButton) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		
		del_old_pass = (ImageView) findViewById(R.id.del_old_pass);
		del_new_pass = (ImageView) findViewById(R.id.del_new_pass);
		del_new_confirm_pass = (ImageView) findViewById(R.id.del_new_confirm_pass);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		
		int width = ViewSizeStrench.getWidth(this);
		// The back button is sized from the screen width; on a 1080-pixel screen the two values
		// passed are 270 and 108.
		ViewSizeStrench.setHeightAndWidth(back_btn, width/4, width/10);
		
		back_btn.setOnClickListener(this);
		del_old_pass.setOnClickListener(this);
		del_new_pass.setOnClickListener(this);
		del_new_confirm_pass.setOnClickListener(this);
		setPass();
	}
	
	/**
	 * All three watchers follow one pattern. onTextChanged filters the whole text and, if anything
	 * was removed, writes the filtered text back and moves the cursor to the end. That setText
	 * fires the watcher again, and the recursion stops once the filter returns the text unchanged.
	 */
	private void setPass(){
		old_pass_edit.addTextChangedListener(new TextWatcher() {  
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {}  
	  
	                      
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before,  
	                      int count) {  
	            String editable = old_pass_edit.getText().toString();  
	            String str = ToolUtil.stringFilter(editable.toString());  
	            if(!editable.equals(str)){  
	            	old_pass_edit.setText(str);  
	            	//设置新的光标所在位置  
	            	old_pass_edit.setSelection(str.length());  
	            }          
	        }

			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged runs after the filtering pass, so the clear icon reflects the
				// final text; an empty field hides it.
				if (old_pass_edit.getText().toString().equals("")) {
					del_old_pass.setVisibility(View.GONE);
				} else {
					del_old_pass.setVisibility(View.VISIBLE);
				}
				
			}  
	    });  
		pass_edit.addTextChangedListener(new TextWatcher() {  
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {}  
	  
	                      
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before,  
	                      int count) {  
	            String editable = pass_edit.getText().toString();  
	            String str = ToolUtil.stringFilter(editable.toString());  
	            if(!editable.equals(str)){  
	            	pass_edit.setText(str);  
	            	//设置新的光标所在位置  
	            	pass_edit.setSelection(str.length());  
	            }          
	        }

			@Override
			public void afterTextChanged(Editable s) {
				if (pass_edit.getText().toString().equals("")) {
					del_new_pass.setVisibility(View.GONE);
				} else {
					del_new_pass.setVisibility(View.VISIBLE);
				}
				
			}  
	    });
		
		confirm_pass_edit.addTextChangedListener(new TextWatcher() {  
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {}  
	  
	                      
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before,  
	                      int count) {  
	            String editable = confirm_pass_edit.getText().toString();  
	            String str = ToolUtil.stringFilter(editable.toString());  
	            if(!editable.equals(str)){  
	            	confirm_pass_edit.setText(str);  
	            	//设置新的光标所在位置  
	            	confirm_pass_edit.setSelection(str.length());  
	            }          
	        }

			@Override
			public void afterTextChanged(Editable s) {
				if (confirm_pass_edit.getText().toString().equals("")) {
					del_new_confirm_pass.setVisibility(View.GONE);
				} else {
					del_new_confirm_pass.setVisibility(View.VISIBLE);
				}
				
			}  
	    });
		 
		
		// Lets the Done key on the confirm field submit without tapping the button, using the same
		// chain of rules as onClick.
		confirm_pass_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId==EditorInfo.IME_ACTION_DONE){//软键盘上对应于done的回车事件
			           //这里只关注done按钮
					if (!old_pass_edit.getText().toString().equals("") && !old_pass_edit.getText().toString().contains(" ")) {
						if (!pass_edit.getText().toString().equals("") && !pass_edit.getText().toString().contains(" ")) {
							if (!confirm_pass_edit.getText().toString().equals("") && !confirm_pass_edit.getText().toString().contains(" ")) {
								if (pass_edit.getText().toString().equals(confirm_pass_edit.getText().toString())) {
									if (!pass_edit.getText().toString().contains(" ")) {
										submitPass();
									} else {
										new LMToast(UpdatePassActivity.this,"请检查你输入的密码中是否包含空格等特殊字符");
									}
								} else {
									new LMToast(UpdatePassActivity.this,"对不起，您输入的两次密码不一致");
								}
							} else {
								new LMToast(UpdatePassActivity.this,"请检查确认密码");
							}
						} else {
							new LMToast(UpdatePassActivity.this,"请检查输入的新密码");
						}
					} else {
						new LMToast(UpdatePassActivity.this,"请正确填写旧密码");
					}
		        }
				// Returning false leaves the Done key to the keyboard's default handling, even
				// after a submit.
				return false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.confirm_btn:
			// Checks run in the order old, new, confirm, then match, so the toast names only the
			// first problem. For example, "abc" and "abd" as new and confirm pass the first three
			// checks and stop at the mismatch message.
			if (!old_pass_edit.getText().toString().equals("") && !old_pass_edit.getText().toString().contains(" ")) {
				if (!pass_edit.getText().toString().equals("") && !pass_edit.getText().toString().contains(" ")) {
					if (!confirm_pass_edit.getText().toString().equals("") && !confirm_pass_edit.getText().toString().contains(" ")) {
						if (pass_edit.getText().toString().equals(confirm_pass_edit.getText().toString())) {
							if (!pass_edit.getText().toString().contains(" ")) {
								submitPass();
							} else {
								new LMToast(this,"请检查你输入的密码中是否包含空格等特殊字符");
							}
						} else {
							new LMToast(this,"对不起，您输入的两次密码不一致");
						}
					} else {
						new LMToast(this,"请检查确认密码");
					}
				} else {
					new LMToast(this,"请检查输入的新密码");
				}
			} else {
				new LMToast(this,"请正确填写旧密码");
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		// Each clear icon empties its field; the watcher then hides the icon again.
		case R.id.del_old_pass:
			old_pass_edit.setText("");
			break;
		case R.id.del_new_pass:
			pass_edit.setText("");
			break;
		case R.id.del_new_confirm_pass:
			confirm_pass_edit.setText("");
			break;

		default:
			break;
		}

	}
	/**
	 * 提交密码修改账号密码
	 */
	public void submitPass(){
		// When offline, only a toast is shown and no result is set.
		if (!ToolUtil.verifyNetwork(mContext)) {
			new LMToast(this, "网络不可用");
		}else{
		Map<String,String> parameters = new HashMap<String,String>();
		// The account is identified by the mobile number saved in the info preferences, or an
		// empty string if none is stored.
		parameters.put("mobile", info.getString("mobile",""));
		parameters.put("oldpwd", old_pass_edit.getText().toString());
		parameters.put("newpwd", pass_edit.getText().toString());
		parameters.put("eventType", "23");
		HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>(){
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				if (isSuccess) {
					new LMToast(UpdatePassActivity.this, "密码修改成功，请重新登录");
					// After logout the login screen is opened with loginType "0"; this activity
					// then sets its result and finishes.
					ToolUtil.logout(UpdatePassActivity.this);
					startActivity(new Intent(UpdatePassActivity.this,
							LoginActivityVFourTwo.class).putExtra(
									"loginType", "0"));
					Intent intent = new Intent();
					Bundle b = new Bundle();
					b.putString("finish", "1");
					intent.putExtras(b);
					UpdatePassActivity.this.setResult(REQUEST_RESULT,intent);
					finish();
				}else{
					// On refusal the server's msg is shown, the result flag is "0", and the page
					// stays open for another try.
					new LMToast(UpdatePassActivity.this,obj.getString("msg"));
					Intent intent = new Intent();
					Bundle b = new Bundle();
					b.putString("finish", "0");
					intent.putExtras(b);
					UpdatePassActivity.this.setResult(REQUEST_RESULT,intent);
				}
			}

			@Override
			public void onError(VolleyError err) {}
		}, Config.UPDATEPASS_URL, parameters);
		}
	}
	

}
