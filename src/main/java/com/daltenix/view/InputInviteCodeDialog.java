/*
 * Dialog for typing an invite code, with OK and Cancel buttons whose handlers the caller supplies;
 * the code is read back through getCode. Touching outside does not cancel it. Nothing here
 * dismisses the dialog on a button press, so the caller's handlers must do that.
 */
package com.daltenix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daltenix.blueberry.R;

public class InputInviteCodeDialog extends Dialog{
	private EditText codeEdit;

	private Button okBtn;

	private Button cancelBtn;

	public InputInviteCodeDialog(Context context){
		this(context,R.style.input_code_dialog_style);
	}

	public InputInviteCodeDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.input_invate_contact_layout);
		initView();
		setCanceledOnTouchOutside(false);
	}

	private void initView(){
		codeEdit = (EditText)findViewById(R.id.invite_code_receive_et);
		okBtn = (Button)findViewById(R.id.code_input_ok_btn);
		cancelBtn = (Button)findViewById(R.id.code_input_canel_btn);
	}

	public void setOkBtnClickListener(View.OnClickListener l){
		// Ignored if the layout lacks the button.
		if(null != okBtn){
			okBtn.setOnClickListener(l);
		}
	}

	public void setCancelBtnClickListener(View.OnClickListener l){
		if(null != cancelBtn){
			cancelBtn.setOnClickListener(l);
		}
	}

	public String getCode(){
		if(null != codeEdit){
			return codeEdit.getText().toString();
		}
		// Returned when the input field was not found.
		return "";
	}


}
