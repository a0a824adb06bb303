/*
 * Edits a single field that is either a name or a nickname, chosen by the isName extra and
 * prefilled from the value extra. Confirming a non-empty entry returns it as return_value with
 * result code 1 and echoes isName, so the caller knows which field to update. The back button
 * closes without setting a result.
 */
package com.zalvalio.wjl.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;

public class Activity_editname_or_neakname extends MyActivity {

	@Override
	protected int setContentView() {
		return R.layout.activity_editname_or_neakname;
	}

	@Override
	protected void initView() {
		TextView tv_right = (TextView) __.get(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setTextSize(14);
		tv_right.setText("确定");
		tv_right.setTextColor(getResources().getColor(R.color.app_color));
		
		String value = getIntent().getStringExtra("value");
		final boolean isName = getIntent().getBooleanExtra("isName",false);
		if(isName){
			__.setText(R.id.tv_mid, "修改姓名");
			((EditText)__.get("内容")).setHint("请输入姓名");
		}else{
			__.setText(R.id.tv_mid, "修改昵称");
			((EditText)__.get("内容")).setHint("请输入昵称");
		}
		
		// Any value other than the empty string is copied into the field.
		if(!"".equals(value)){
			__.setText("内容", value);
		}
		__.get(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// Empty input shows a toast and keeps the screen open.
				if("".equals(__.getText("内容"))){
					showToast("您还没有输入");
				}else{
					intent.putExtra("return_value", __.getText("内容"));
					intent.putExtra("isName", isName);
					setResult(1,intent);
					finish();
				}
				
			}
		});
		__.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void setData() {}

	@Override
	public void onClick(View v) {}
}
