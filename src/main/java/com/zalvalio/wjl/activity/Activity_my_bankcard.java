/*
 * Shows and submits the user's bank card. setData fires two independent GETs: one for the bank
 * list, which builds the selector dialog, and one for the user's saved card, which fills the form
 * and sets bank. Submitting validates the form, then posts to the add endpoint when no card number
 * was loaded and to the update endpoint otherwise. When the user's authentication status equals
 * "认证已通过", the cardholder field is filled from the stored verify data and locked.
 */
package com.zalvalio.wjl.activity;

import Fast.Dialog.MySelectDialog;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.FastUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 说明：我的银行卡
 */

public class Activity_my_bankcard extends MyActivity {

	/**
	 * The card loaded from the server; null until getMyBankInfo succeeds, and its card number
	 * picks add or update on submit.
	 */
	private BankListInfo.BankList bank;

	/**
	 * Built in bindBank once the bank list arrives; until then a tap on the bank row does nothing.
	 */
	private MySelectDialog bankDlg;

	@Override
	protected int setContentView() {
		return R.layout.activity_my_bankcard;
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "我的银行卡");
		__.get(R.id.tv_right).setVisibility(View.VISIBLE);
		__.setText(R.id.tv_right, "提交");
		((TextView) __.get(R.id.tv_right)).setTextColor(getResources().getColor(
				R.color.app_color));
		// The holder is taken from the verified full name and made non-focusable, so it cannot be
		// edited.
		if ("认证已通过".equals(User_Common.getVerify(currContext).is_authentication)) {
			EditText ed_holder=(EditText) __.get("持卡人");
			ed_holder.setText(User_Common.getVerify(currContext).full_name);
			ed_holder.setFocusable(false);
            ed_holder.setCursorVisible(false);
		}
	}

	@Override
	protected void setData() {
		__.get(R.id.ll_left).setOnClickListener(this);
		__.get(R.id.ll_bank).setOnClickListener(this);
		__.get(R.id.ll_kaihuhang).setOnClickListener(this);
		__.get(R.id.ll_right).setOnClickListener(this);
		__.get(R.id.ll_chikaren).setOnClickListener(this);
		getBankCardInfo();// 获取银行列表
		getMyBankInfo();// 获取我的银行卡信息

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.ll_chikaren:
			// The row tap only explains why the holder is locked; for other users it does nothing.
			if ("认证已通过".equals(User_Common.getVerify(currContext).is_authentication)) {
				showToast("用户已认证，持卡人无法修改");
			}
			break;
		case R.id.ll_bank:
			if (bankDlg != null) {
				bankDlg.show();
			}
			break;
		case R.id.ll_right:
			getAddUserBankCard();
			break;
		default:
			break;
		}
	}

	private void getMyBankInfo() {
		String url = Constants.url + "/User/getUserBankCard?user_name="
				+ Uri.encode(User_Common.getVerify(currContext).username) + "&password="
				+ Uri.encode(User_Common.getVerify(currContext).password);
		showProgrssDialog("正在获取信息");
		new Connect(currContext).get(url, new Connect.HttpListener() {
			public void success(String result) {
				BankListInfo root = new BankListInfo();
				JsonHelper.JSON(root, result);
				if (root.state == 0) {
					bank = new BankListInfo.BankList();
					// Stored in the field, so a later submit goes to the update endpoint when a
					// card number is present.
					JsonHelper.JSON(bank, root.info);
					if (bank != null) {
						upData();
					}
				}
			};

			@Override
			public void progress(int progress, int progressAdd) {

			}

			@Override
			public void finish() {
				hideProgressDialog();
			}

			@Override
			public void fail(int errorCode, String strInfo) {
				hideProgressDialog();
			}
		});
	}

	private void upData() {
		__.setText("卡号", bank.credit_card_number);
		__.setText("银行", bank.bank);
		__.setText("开户行", bank.bank_account);
		// Authenticated users keep the verified full name rather than the holder saved on the
		// card.
		if ("认证已通过".equals(User_Common.getVerify(currContext).is_authentication)) {
			__.setText("持卡人", User_Common.getVerify(currContext).full_name);
		} else {
			__.setText("持卡人", bank.cardholder);
		}
	}

	// 添加修改银行
	private void getAddUserBankCard() {
		String url;
		// This check reads the field before the local String named bank, declared below, hides it
		// for the rest of the method.
		if (bank == null || FastUtils.isNull(bank.credit_card_number)) {
			url = Constants.url + "/User/addUserBankCard";
		} else {
			url = Constants.url + "/User/updateUserBankCard";
		}
		final HttpParams data = new HttpParams();
		String chikaren = __.getText("持卡人");
		String kahao = __.getText("卡号");
		String bank = __.getText("银行");
		String kaihuhang = __.getText("开户行");

		if (FastUtils.isNull(chikaren)) {
			showToast("请输入持卡人姓名");
		} else if (FastUtils.isNull(kahao)) {
			showToast("请输入银行卡号");
		} else {
			// matches() must cover the whole input: 16 or 19 digits pass, while 17 digits, or a
			// number containing a space, fail.
			Pattern p = Pattern.compile("^[0-9]{16}|[0-9]{19}$");
			Matcher m = p.matcher(kahao);
			if (!m.matches()) {
				showToast("请输入正确的银行卡号");
			} else if (FastUtils.isNull(bank)) {
				showToast("请选择银行类别");
			} else if (FastUtils.isNull(kaihuhang)) {
				showToast("请输入开户行");
			} else {
				data.put("cardholder", chikaren);
				data.put("credit_card_number", kahao);
				data.put("bank", bank);
				data.put("bank_account", kaihuhang);
				data.put("user_name",
						User_Common.getVerify(currContext).username);
				data.put("password",
						User_Common.getVerify(currContext).password);
				new Connect(currContext).post(url, data,
						new Connect.HttpListener() {

							@Override
							public void success(String result) {
								try {
									JSONObject o = new JSONObject(result);
									// Only state 0 shows a toast and closes the screen; other
									// states and failures show nothing.
									if (o.getInt("state") == 0) {
										showToast("提交成功");
										// The qualifier is needed because inside the listener a
										// bare finish() would call the listener's own finish
										// callback.
										Activity_my_bankcard.this.finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void progress(int progress,
									int progressAdd) {

							}

							@Override
							public void finish() {

							}

							@Override
							public void fail(int errorCode, String strInfo) {

							}
						});
			}
		}

	}

	// 获取银行卡列表
	private void getBankCardInfo() {
		String url = Constants.url + "/User/getBankList";
		new Connect(currContext).get(url, new Connect.HttpListener() {
			@Override
			public void success(String result) {
				BankListInfo root = new BankListInfo();
				JsonHelper.JSON(root, result);
				if (root.state == 0) {
					ArrayList<BankListInfo.BankList> bank = new ArrayList<BankListInfo.BankList>();
					// The same wrapper is reused here, with info holding an array of banks.
					JsonHelper.JSON(bank, BankListInfo.BankList.class, root.info);
					bindBank(bank);
				}
			};

			@Override
			public void progress(int progress, int progressAdd) {

			}

			@Override
			public void finish() {

			}

			@Override
			public void fail(int errorCode, String strInfo) {

			}
		});
	}

	// 银行卡列表
	private void bindBank(ArrayList<BankListInfo.BankList> bank) {
		bankDlg = new MySelectDialog(currContext);
		if (bank.size() != 0) {
			for (BankListInfo.BankList info : bank) {
				// Each bank's name becomes one option; choosing one writes that name into the bank
				// text view.
				bankDlg.addOption(info.name);
			}
		}
		bankDlg.setVisibleItems(3);
		bankDlg.setItemHeight(50);
		bankDlg.setOnSelectListener(new MySelectDialog.OnSelectListener() {

			@Override
			public void onSelected(MySelectDialog.Option option, int postion) {
				__.setText(R.id.tv_bank, option.Name);
			}
		});
	}

	/**
	 * Reply wrapper shared by the bank-list and saved-card requests; BankList carries fields for
	 * both a bank entry (id, name) and a saved card.
	 */
	public static class BankListInfo {
		public int state = 0;
		public String info = "";

		public static class BankList {
			public String user_id;
			public String credit_card_number;// 卡号
			public String bank;// 银行
			public String bank_account;// 开户行
			public String cardholder;// 持卡人
			public int id = 0;
			public String name = "";// 银行类别
			public String isShow = "";
		}

	}

}
