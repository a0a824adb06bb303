/*
 * Edits the signed-in user's profile. On setup it fetches the server copy of the user, writes it
 * into the local verify record and fills the form from that record. Tapping a row opens a picker
 * for sex, education, birth date, height and weight or address, or opens a child screen for name
 * or nickname, which answers through onActivityResult. A chosen avatar is cropped square, shown at
 * once and uploaded, and the returned path is kept in header_path. Saving checks the form, posts
 * it with the stored credentials, then refetches the profile with type 2, which shows a toast and
 * closes the screen instead of refilling the form.
 */
package com.zalvalio.wjl.activity;

import Fast.Dialog.MyAddressDialog;
import Fast.Dialog.MyCropImageDialog;
import Fast.Dialog.MyHeightWeightDialog;
import Fast.Dialog.MyPhotoDialog;
import Fast.Dialog.MySelectDialog;
import Fast.Helper.AddressHelper;
import Fast.Helper.BitmapHelper;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.net.Uri;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.pk.activity.Activity_Login;
import com.zalvalio.pk.activity.Activity_Update_Password;
import com.zalvalio.wjl.utils.LogUtils;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.User_VER;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.DateFormatUtils;
import com.zalvalio.wjl.utils.FastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 *
 */
public class Activity_pseronalcenter extends MyActivity {

	/**
	 * Created by getPhoto during setData; the header row's click calls show on it, so it must
	 * exist before any tap.
	 */
	private MyPhotoDialog mPhoto;
	/**
	 * Stays empty until an avatar upload returns state 0; while it is empty, saveInfo sends the
	 * stored head_portrait instead.
	 */
	private String header_path = "";//头像上传之后返回的路径
	/**
	 * 选择的地址
	 */
	private Address checkAddress = new Address();
	/**
	 * Looked up by their label text in initView; saveInfo reads their text for the required
	 * nickname and name checks.
	 */
	private TextView neakname, username;

	@Override
	protected int setContentView() {
		return R.layout.activity_personalcenter;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passed to the photo dialog first, so camera or gallery results can reach the listener
		// set in getPhoto.
		MyPhotoDialog.onActivityResult(this, requestCode, resultCode, data);
		// Name and nickname edits are both launched with request code 1, so the isName extra
		// decides which row receives the returned text.
		if (requestCode == 1 && resultCode == 1) {// 姓名与昵称返回
			if (data.getBooleanExtra("isName", false)) {
				__.setText("姓名", data.getStringExtra("return_value"));
			} else {
				__.setText("昵称", data.getStringExtra("return_value"));
			}
		}
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "个人中心");
		TextView tv_right = (TextView) __.get(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setTextSize(14);
		tv_right.setText("保存");
		tv_right.setTextColor(getResources().getColor(R.color.app_color));
		neakname = (TextView) __.get("昵称");
		username = (TextView) __.get("姓名");
	}

	@Override
	protected void setData() {
		__.get(R.id.ll_work_experience).setOnClickListener(this);
		__.get(R.id.ll_change_password).setOnClickListener(this);
		__.get(R.id.ll_left).setOnClickListener(this);
		__.get(R.id.ll_right).setOnClickListener(this);
		__.get(R.id.ll_live_address).setOnClickListener(this);
		__.get(R.id.ll_weight_height).setOnClickListener(this);
		__.get(R.id.ll_sex).setOnClickListener(this);
		__.get(R.id.ll_education).setOnClickListener(this);
		__.get(R.id.ll_birth_data).setOnClickListener(this);
		__.get(R.id.ll_header).setOnClickListener(this);
		__.get(R.id.ll_neakname).setOnClickListener(this);
		__.get(R.id.ll_username).setOnClickListener(this);
		__.get(R.id.ll_header).setOnClickListener(this);
		__.get(R.id.ll_yingpin_experience).setOnClickListener(this);
		// Type 1 makes the fetch refill the form through setInfo rather than close the screen.
		updataLoacl(1);

		getPhoto();
	}

	/**
	 * Copies each non-empty field of the local verify record into its row and leaves a row's
	 * current text where a field is empty.
	 */
	private void setInfo() {

		// The avatar URL is the server base joined to the stored relative head_portrait path.
		_imageHelper.displayImage(__.getImage(R.id.iv_header), Constants.url
				+ User_Common.getVerify(currContext).head_portrait, 400, 300,
				R.drawable.default_img);
		if (!FastUtils.isNull(User_Common.getVerify(currContext).education)) {
			__.setText(R.id.tv_education,
					User_Common.getVerify(currContext).education);
		}
		if (!FastUtils.isNull(User_Common.getVerify(currContext).province)) {
			__.setText(R.id.tv_live_address,
					User_Common.getVerify(currContext).province);
		}
		if (!FastUtils.isNull(User_Common.getVerify(currContext).gender)) {
			__.setText(R.id.tv_sex, User_Common.getVerify(currContext).gender);
		}
		if (!FastUtils.isNull(User_Common.getVerify(currContext).birth_date)) {
			__.setText(R.id.tv_birth_data,
					User_Common.getVerify(currContext).birth_date);
		}
		if (!FastUtils.isNull(User_Common.getVerify(currContext).height_weight)) {
			// Stored as height/weight without units, so 180/75 is shown as 180cm/75kg; a value
			// without a slash splits to one part and is not shown.
			String[] split = User_Common.getVerify(currContext).height_weight
					.split("/");
			if (split != null) {
				if (split.length > 1) {
					String height_weight = split[0] + "cm" + "/"
							+ split[1] + "kg";
					__.setText(R.id.tv_height_wetight, height_weight);
				}
			}
		}

		if (!FastUtils.isNull(User_Common.getVerify(currContext).full_name)) {
			__.setText("姓名", User_Common.getVerify(currContext).full_name);
		}
		if (!FastUtils.isNull(User_Common.getVerify(currContext).nickname)) {
			__.setText("昵称", User_Common.getVerify(currContext).nickname);
		}

		// Reset so that codes from an earlier fill don't linger. When the stored province is
		// present and not 无, the raw province text set above is replaced by the resolved names.
		checkAddress = new Address();
		if (!FastUtils.isNull(User_Common.getVerify(currContext).province)
				&& !"无".equals(User_Common.getVerify(currContext).province)) {
			AddressHelper.Province province = AddressHelper
					.getProvinceByCode(User_Common.getVerify(currContext).province);
			AddressHelper.City city = AddressHelper.getCityByCode(User_Common
					.getVerify(currContext).city);
			AddressHelper.Area area = AddressHelper.getAreaByCode(User_Common
					.getVerify(currContext).area);
			// Builds text such as "P C A " with a trailing space, skips any level whose code does
			// not resolve, and records the name and code of each resolved level for saveInfo.
			StringBuffer sb = new StringBuffer();
			if (!FastUtils.isNull(province)) {
				sb.append(province.name + " ");
				checkAddress.setProvince(province.name);
				checkAddress.setProvince_code(province.code);

			}
			if (!FastUtils.isNull(city)) {
				sb.append(city.name + " ");
				checkAddress.setCity(city.name);
				checkAddress.setCity_code(city.code);
			}
			if (!FastUtils.isNull(area)) {
				sb.append(area.name + " ");
				checkAddress.setArea(area.name);
				checkAddress.setArea_code(area.code);
			}
			__.setText(R.id.tv_live_address, sb.toString());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The ids match the rows registered in setData; ll_right is the 保存 text set up in
		// initView.
		case R.id.ll_left:
			finish();
			break;
		case R.id.ll_header:// 上传头像
			mPhoto.show();
			break;
		case R.id.ll_neakname:// 修改昵称
			Intent intent2 = new Intent(currContext,
					Activity_editname_or_neakname.class);
			intent2.putExtra("value", __.getText("昵称"));
			intent2.putExtra("isName", false);
			// Request code 1 is the one onActivityResult tests for before applying the returned
			// value.
			startActivityForResult(intent2, 1);
			break;
		case R.id.ll_username:// 修改姓名
			// 如果用户是认证状态，则姓名，性别，学历不可编辑
            if ("认证已通过".equals(User_Common.getVerify(currContext).is_authentication)){
                showToast("用户已认证，姓名、性别、学历不可编辑");
            }else{
                Intent intent = new Intent(currContext,
                        Activity_editname_or_neakname.class);
                intent.putExtra("value", __.getText("姓名"));
                intent.putExtra("isName", true);
                startActivityForResult(intent, 1);
            }

			break;
		case R.id.ll_sex:// 性别
            // 如果用户是认证状态，则姓名，性别，学历不可编辑
            if ("认证已通过".equals(User_Common.getVerify(currContext).is_authentication)){
                showToast("用户已认证，姓名、性别、学历不可编辑");
            }else{
                bindSex();
            }

			break;
		case R.id.ll_birth_data:// 生日
			bindBirthData();
			break;
		case R.id.ll_weight_height:// 体重身高
			// Opens the height and weight picker.
			bindDateDialog();
			break;
		case R.id.ll_live_address:// 居住地点
			checkAddress();
			break;
		case R.id.ll_education:// 学历
            // 如果用户是认证状态，则姓名，性别，学历不可编辑
            if ("认证已通过".equals(User_Common.getVerify(currContext).is_authentication)){
                showToast("用户已认证，姓名、性别、学历不可编辑");
            }else{
                bindEducation();
            }

			break;
		case R.id.ll_work_experience:// 工作经历
			startActivity(Activity_my_workexperience.class);
			break;

		case R.id.ll_yingpin_experience:// 应聘经历
			startActivity(Activity_my_yingpin.class);
			break;
		case R.id.ll_change_password:// 修改密码
			startActivity(Activity_Update_Password.class);
			break;
		case R.id.ll_right:// 保存
			saveInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存个人信息
	 */
	private void saveInfo() {
		// The credentials go in first. The checks then run in order and stop at the first failure
		// with a toast, and the remaining fields are filled and sent only when every check passes.
		HttpParams data = new HttpParams();
		data.put("user_name", User_Common.getVerify(currContext).username);
		data.put("password", User_Common.getVerify(currContext).password);
		if (FastUtils.isNull(neakname.getText())) {// 昵称
			showToast("您还没有昵称");
		} else if (FastUtils.isNull(username.getText())) {// 姓名
			showToast("您还没有姓名");
		} else if (__.getText(R.id.tv_sex).contains("性别")
				|| FastUtils.isNull(username.getText())) {// 性别
			showToast("请选择性别");
		} else if (__.getText(R.id.tv_live_address).contains("请选择")
				|| FastUtils.isNull(__.getText(R.id.tv_live_address))) {// 居住
			showToast("请选择居住地");
		} else if (__.getText(R.id.tv_education).contains("请选择")
				|| FastUtils.isNull(__.getText(R.id.tv_education))) {// 教育程度
			showToast("请选择学历");
		} else {

			// A row still holding its 请选择 prompt is sent as an empty string, so birth date and
			// height/weight are optional.
			if (__.getText(R.id.tv_birth_data).contains("请选择")) {// 出生日期
                data.put("birth_date", "");

			} else {
                data.put("birth_date", __.getText(R.id.tv_birth_data));
			}
            if (__.getText(R.id.tv_height_wetight).contains("请选择")) {// 身高体重
                data.put("height_weight", "");
            }else{
                // Strips the units so that 180cm/75kg becomes 180/75, the form setInfo splits when
                // it reads the record back.
                String replace2 = __.getText(R.id.tv_height_wetight)
                        .replace("cm", "").replace("kg", "");
                String weight_height = replace2;
                data.put("height_weight", weight_height);
            }
			data.put("nickname", neakname.getText());
			data.put("full_name", username.getText());
			// Gender is added only when the row reads exactly 男 or 女; any other text leaves the
			// field out of the request.
			if ("男".equals(__.getText(R.id.tv_sex))) {
				data.put("gender", "男");
			} else if ("女".equals(__.getText(R.id.tv_sex))) {
				data.put("gender", "女");
			}
			// These strings must match the options in bindEducation; a value not among them is
			// left out of the request.
			if ("硕士及以上".equals(__.getText(R.id.tv_education))) {
				data.put("education", "硕士及以上");
			} else if ("本科".equals(__.getText(R.id.tv_education))) {
				data.put("education", "本科");
			} else if ("专科".equals(__.getText(R.id.tv_education))) {
				data.put("education", "专科");
			} else if ("高中".equals(__.getText(R.id.tv_education))) {
				data.put("education", "高中");
			} else if ("初中".equals(__.getText(R.id.tv_education))) {
				data.put("education", "初中");
			} else if ("不限".equals(__.getText(R.id.tv_education))) {
				data.put("education", "不限");
			}
			// City and area fall back to empty strings when unset, while the province code is sent
			// as it stands in checkAddress.
			data.put("province", checkAddress.getProvince_code());
			if(FastUtils.isNull(checkAddress.getCity_code())){
				data.put("city", "");
			}else{
				data.put("city", checkAddress.getCity_code());
			}
			if(FastUtils.isNull(checkAddress.getArea_code())){
				data.put("area", "");
			}else{
				data.put("area", checkAddress.getArea_code());
			}
			// A freshly uploaded path takes priority; without one, the stored portrait path or an
			// empty string is sent.
			if ("".equals(header_path)) {
				if (FastUtils.isNull(User_Common.getVerify(currContext).head_portrait)) {
					data.put("head_portrait", "");
				} else {
					data.put("head_portrait",
							User_Common.getVerify(currContext).head_portrait);
				}
			} else {
				data.put("head_portrait", header_path);
			}

			UtilHelper.showProgrssDialog("正在保存");
			// On state 0 the profile is refetched with type 2, which rewrites the local record and
			// closes the screen; any other state shows the server's info text. A response that is
			// not JSON is only logged.
			new Connect(currContext).post(Constants.Update_info_url, data,
					new Connect.HttpListener() {
						@Override
						public void success(String response) {
							JSONObject object;
							try {
								object = new JSONObject(response);
								if (object.getInt("state") == 0) {
									updataLoacl(2);
								} else {
									showToast(object.getString("info"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void progress(int currentSize, int totalSize) {

						}

						@Override
						public void finish() {
							// Both finish and fail hide the progress dialog, so it closes
							// whichever way the request ends.
							UtilHelper.hideProgressDialog();
						}

						@Override
						public void fail(int code, String strMsg) {
							UtilHelper.hideProgressDialog();
						}
					});

		}
	}

	/**
	 * 设置用户头像
	 */
	private void getPhoto() {
		// Built once with video hidden. Picking a file closes the popup and opens a crop at a 50
		// by 50 ratio, which gives a square image, in crop mode 2.
		mPhoto = new MyPhotoDialog(currContext);
		mPhoto.setVideoVisibility(View.GONE);
		mPhoto.setOnPhotoListener(new MyPhotoDialog.OnPhotoListener() {
			@Override
			public void onSelected(String filePath) {
				mPhoto.exitPopup();
				final MyCropImageDialog crop = new MyCropImageDialog(currContext);
				crop.setCropImagePath(filePath);
				crop.setCropMode(2);
				crop.setCropRatioX(50);
				crop.setCropRatioY(50);
				crop.setCropImageListener(new MyCropImageDialog.MyCropImageListener() {
					@Override
					public void onSuccess(String CropImagePath) {
						crop.hide();
						// The cropped file is read at 300 by 300, saved to a new file for upload
						// and shown at once, before the upload has a result.
						Bitmap bitmap = BitmapHelper.getBitmap(CropImagePath,
								300, 300);
						upLoadHeader(com.zalvalio.utils.FastUtils
								.saveBitmap(bitmap));
						__.getImage(R.id.iv_header).setImageBitmap(bitmap);

					}
				});

				crop.show();
			}
		});

	}

	/**
	 * 通过网络更新用户信息到本地
	 */
	private void updataLoacl(final int type) {
		// Credentials go in the query string; username and password are URI-encoded, while user_id
		// is appended as is.
		String url = Constants.url
				+ "/User/getUserInfo?user_id="
				+ User_Common.getVerify(currContext).user_id + "&user_name="
				+ Uri.encode(User_Common.getVerify(currContext).username) + "&password="
				+ Uri.encode(User_Common.getVerify(currContext).password);
		new Connect(currContext).get(url, new Connect.HttpListener() {
			@Override
			public void success(String content) {
				// The outer reply carries a state code, and its info is parsed a second time into
				// the detailed user fields.
				Activity_Login.UserInfo s = new Activity_Login.UserInfo();
				JsonHelper.JSON(s, content);
				if (s.state == 0) {// 获取成功
					Activity_Login.UserInfo.Info info = new Activity_Login.UserInfo.Info();
					JsonHelper.JSON(info, s.info);
					User_VER userver = new User_VER(currContext);
					// Finds the local record by the current verify id, overwrites the profile
					// fields with the server values and writes the record back under the same id.
					User_Model.Verify find = userver
							.find(User_Common.getVerify(currContext).id);
					find.alltime = info.alltime;
					find.area = info.area;
					find.city = info.city;
					find.province = info.province;
					find.education = info.education;

					// 年龄：没有时按出生年份计算
					if (info.age == 0 || FastUtils.isNull(info.age)) {
						// When no age came back, it is derived from the year before the first
						// slash of birth_date: the current year minus that year, with no month or
						// day adjustment. A birth date without a slash leaves the record's age
						// unchanged.
						if(!FastUtils.isNull(info.birth_date)){
							LogUtils.LOGI("info.birth_date: "+info.birth_date);
							if(info.birth_date.contains("/")){
								int beginyear = Integer.parseInt(info.birth_date.split("/")[0]);
								SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy");
								Date date=new Date(System.currentTimeMillis());
								String dateStr = sDateFormat.format(date);
								int endyeat = Integer.parseInt(dateStr);
								int age = endyeat-beginyear;
								LogUtils.LOGI("age:     " +age);
								find.age = age;
							}
						} else {
							// With no birth date, the server's age value is copied as it is.
							find.age = info.age;
						}
					} else {
						find.age = info.age;
					}
					find.birth_date = info.birth_date;
					find.full_name = info.full_name;
					find.gender = info.gender;
					find.head_portrait = info.head_portrait;
					find.height_weight = info.height_weight;
					find.nickname = info.nickname;
					find.is_authentication = info.is_authentication;
					find.username = find.username;
					userver.update(find,
							User_Common.getVerify(currContext).id);
					// Type 2 comes from a successful save and closes the screen; any other type
					// refills the form.
					if (type == 2) {
						showToast("保存成功");
						Activity_pseronalcenter.this.finish();
					} else {
						setInfo();
					}
				} else {
					// A non-zero state shows a credentials message and leaves the local record
					// untouched.
					UtilHelper.showToast(currContext, "账号或密码错误");
				}

			}

			@Override
			public void progress(int currentSize, int totalSize) {
			}

			@Override
			public void fail(int code, String strMsg) {
				// A network failure only shows a toast, and the form keeps whatever it showed
				// before.
				showToast("获取个人信息失败,请重试");
			}

			@Override
			public void finish() {

			}
		});
	}

	/**
	 * 上传头像
	 */
	private void upLoadHeader(String path) {
		// Posts the saved file as the file field. Only state 0 updates header_path from info, so
		// after any other reply a later save still sends the previous avatar path.
		String url = Constants.url + "/Upload/getUpload";
		HttpParams data = new HttpParams();
		data.put("file", new File(path));
		showProgrssDialog("正在上传");
		new Connect(currContext).post(url, data, new Connect.HttpListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.getInt("state") == 0) {
						header_path = obj.getString("info");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void progress(int currentSize, int totalSize) {

			}

			@Override
			public void finish() {
				// The progress dialog is hidden in both finish and fail.
				hideProgressDialog();
			}

			@Override
			public void fail(int code, String strMsg) {
				hideProgressDialog();
				showToast("上传图片失败，请重试");
			}

		});
	}

	private void bindBirthData() {
		// The picker opens on today's date. DatePickerDialog months are zero-based, so 1 is
		// subtracted from the current month for the start value and added back when a date is set.
		// Parts are not zero-padded, so month index 2 and day 5 end in /3/5.
		android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(currContext,
				new android.app.DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						__.setText(R.id.tv_birth_data, year + "/"
								+ (monthOfYear + 1) + "/" + dayOfMonth);
					}
				}, DateFormatUtils.formementYMD(System.currentTimeMillis())[0],
						DateFormatUtils.formementYMD(System.currentTimeMillis())[1] - 1,
						DateFormatUtils.formementYMD(System.currentTimeMillis())[2]);
		dialog.show();
	}

	/**
	 * 选择学历
	 */
	private void bindEducation() {
		// Option names are the exact strings saveInfo compares before adding education to the
		// request.
		MySelectDialog dlg = new MySelectDialog(currContext);
		dlg.addOption("不限");
		dlg.addOption("初中");
		dlg.addOption("高中");
		dlg.addOption("专科");
		dlg.addOption("本科");
		dlg.addOption("硕士及以上");
		dlg.setVisibleItems(3);
		dlg.setItemHeight(50);
		dlg.setOnSelectListener(new MySelectDialog.OnSelectListener() {
			@Override
			public void onSelected(MySelectDialog.Option option, int index) {
				// Only the option's name is written to the row; the index is not used.
				__.setText(R.id.tv_education, option.Name);
			}
		});
		dlg.show();
	}

	/**
	 * 选择体重与身高对话框
	 */
	private void bindDateDialog() {
		MyHeightWeightDialog dialog = new MyHeightWeightDialog(currContext);
		// The picker always starts at 180 and 75, whatever the row currently shows.
		dialog.setCurrentValue(180, 75);
		dialog.setOnSelectListener(new MyHeightWeightDialog.OnSelectListener() {

			@Override
			public void onSelected(int height, int weight) {
				__.setText(R.id.tv_height_wetight, height + "cm" + "/" + weight
						+ "kg");
			}
		});
		dialog.show();
	}

	/**
	 * 选择居住地对话框
	 */
	private void checkAddress() {
		// The district column is made visible so an area can be chosen along with province and
		// city.
		MyAddressDialog dlg = new MyAddressDialog(currContext);
		dlg.getViewDistrict().setVisibility(View.VISIBLE);
		dlg.setOnSelectListener(new MyAddressDialog.OnSelectListener() {
			@Override
			public void onSelected(AddressHelper.Province province, AddressHelper.City city, AddressHelper.Area area,
					String text) {
                // Writes into the same Address that setInfo filled. A level that comes back null
                // keeps its earlier name and code there, though it is dropped from the displayed
                // text.
                StringBuffer sb = new StringBuffer();
                if (!FastUtils.isNull(province)) {
                    sb.append(province.name + " ");
                    checkAddress.setProvince(province.name);
                    checkAddress.setProvince_code(province.code);

                }
                if (!FastUtils.isNull(city)) {
                    sb.append(city.name + " ");
                    checkAddress.setCity(city.name);
                    checkAddress.setCity_code(city.code);
                }
                if (!FastUtils.isNull(area)) {
                    sb.append(area.name + " ");
                    checkAddress.setArea(area.name);
                    checkAddress.setArea_code(area.code);
                }
                __.setText(R.id.tv_live_address, sb.toString());


			}
		});
		dlg.show();
	}

	/**
	 * 选择性别
	 */
	private void bindSex() {
		// The row receives exactly 男 or 女, the two values saveInfo accepts for gender.
		MySelectDialog dlg = new MySelectDialog(currContext);
		dlg.addOption("男");
		dlg.addOption("女");
		dlg.setVisibleItems(3);
		dlg.setItemHeight(50);
		dlg.setOnSelectListener(new MySelectDialog.OnSelectListener() {
			@Override
			public void onSelected(MySelectDialog.Option option, int index) {
				__.setText(R.id.tv_sex, option.Name);
			}
		});
		dlg.show();
	}

	/**
	 * Holds the names and codes of the chosen residence; saveInfo sends only the codes, while the
	 * names go to the screen text.
	 */
	public class Address {
		private String province;
		private String city;
		private String area;

		private String area_code;

		private String province_code;

		private String city_code;

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getProvince_code() {
			return province_code;
		}

		public void setProvince_code(String province_code) {
			this.province_code = province_code;
		}

		public String getCity_code() {
			return city_code;
		}

		public void setCity_code(String city_code) {
			this.city_code = city_code;
		}

		public String getArea_code() {
			return area_code;
		}

		public void setArea_code(String area_code) {
			this.area_code = area_code;
		}
	}

}
