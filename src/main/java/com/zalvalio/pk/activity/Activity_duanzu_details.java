/*
 * Shows one short-term rental listing and lets the user apply for it, favorite or unfavorite it,
 * share it, and open its community page or map. setData reads the listing id from the launching
 * Intent, starts the detail request and the applied-state check, and wires the buttons. When a
 * username is stored, it also asks the server whether the listing is already favorited. Each
 * request is asynchronous: the detail response fills text views, the photo banner and two grids,
 * and stores the coordinates that the map button sends later. The favorite button relies on TYPE,
 * set by the favorite-state check, to choose between the add and delete endpoints.
 */
package com.zalvalio.pk.activity;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.D3.D3Platform;
import Fast.D3.D3ShareListener;
import Fast.Dialog.BaseDialog;
import Fast.Dialog.MyShareDialog;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.View.MyBannerView;
import Fast.View.MyGridView;

import android.net.Uri;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.pk.fragment.Job_Fragment;
import com.zalvalio.pk.fragment.SY_Fragment;
import com.zalvalio.pk.village.activity.Activity_Village_Info;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.DateFormatUtils;
import com.zalvalio.wjl.utils.FastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen built on MyActivity, which supplies currContext, the view lookup helper __ and the
 * three lifecycle hooks overridden below.
 */
public class Activity_duanzu_details extends MyActivity {
    /**
     * Only the back area ll_left is routed here, because setData registers this activity as its
     * click listener; every other button gets its own anonymous listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
        }
    }

    /**
     * The layout id returned here is the one whose views __ looks up by id and by tag-like names
     * such as "申请" or "备注".
     */
    @Override
    protected int setContentView() {
        return R.layout.activity_duanzu_info;
    }

    @Override
    protected void initView() {

    }

    /**
     * Order matters here: short_rent_info_id must be read from the Intent before getShortRentInfo,
     * isApply and the click handlers use it, since they all read that field.
     */
    @Override
    protected void setData() {
        __.get(R.id.ll_left).setOnClickListener(this);
        short_rent_info_id = getIntent().getStringExtra("short_rent_info_id");
        getShortRentInfo(short_rent_info_id);
        // isApply runs asynchronously, so the apply button can be tapped before the applied label
        // is set; the click handler checks the tv_apply text at tap time for that reason.
        isApply();
        __.get("申请").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no stored username the user is sent to login instead of applying; the same
                // guard protects the favorite button below.
                if (CommonUtily.isNull(User_Common.getVerify(currContext).username)) {
                    startActivity(new Intent(currContext, Activity_Login.class));
                } else {
                    // The confirmation dialog opens only while tv_apply does not read "已申请", the
                    // label that isApply writes once the server reports an existing application.
                    if(!"已申请".equals(__.getText(R.id.tv_apply))) {
                        final BaseDialog dia = new BaseDialog(currContext, R.layout.dia_exit);
                        dia.show();
                        ((TextView) dia.currView.findViewById(R.id.Tv)).setText("确定申请租房?");
                        dia.currView.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dia.hide();
                            }
                        });
                        dia.currView.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Credentials are read again at confirm time rather than captured
                                // earlier, so they reflect whatever User_Common holds when the
                                // user taps confirm.
                                applyShortRent(short_rent_info_id, User_Common.getVerify(currContext).username,
                                        User_Common.getVerify(currContext).password);
                                dia.hide();
                            }
                        });
                    }
                }
            }
        });
        __.get("分享").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog gets its logo, image, link, title and description before
                // show(); the three share callbacks below are left empty, so the result of sharing
                // is not acted on.
                MyShareDialog dlg = new MyShareDialog(currContext);
                dlg.setLogo(com.beltadex.R.drawable.ic_launcher);
                dlg.setImageUrl("http://limg1.qunarzz.com/T1ZzATB4DT1R49Ip6K.jpeg_r_1920x1079x90_1270ad6f.jpeg");
                dlg.setUrl("http://www.baidu.com");
                dlg.setTitle("标题");
                dlg.setDescription("简要");
                dlg.setD3ShareListener(new D3ShareListener() {
                    @Override
                    public void onComplete(D3Platform platform) {
                    }

                    @Override
                    public void onError(D3Platform platform, String error) {

                    }

                    @Override
                    public void onCancel(D3Platform platform) {

                    }
                });
                dlg.show();
            }
        });
        // The remark view is captured once so the toggle below can read and change its max line
        // count directly.
        final TextView remark = (TextView) __.get("备注");
        __.get("展开").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The line limit itself records the state: a value above 5 means expanded, since
                // expanding sets 500 and collapsing sets 5. For example, the first tap on an
                // expanded view sets 5 and shows the down arrow with the expand text.
                if (remark.getMaxLines() > 5) {
                    remark.setMaxLines(5);
                    __.getImage("展开图标").setImageResource(R.drawable.xl_xia);
                    __.setText("展开文字", "展开信息");
                } else {
                    remark.setMaxLines(500);
                    __.getImage("展开图标").setImageResource(R.drawable.xl_shang);
                    __.setText("展开文字", "收回信息");
                }
            }
        });
        __.get("收藏").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtily.isNull(User_Common.getVerify(currContext).username)) {
                    startActivity(new Intent(currContext, Activity_Login.class));
                } else {
                    // TYPE decides whether this tap adds or removes the favorite; it keeps its
                    // initial COLLECTION value until iscollectShortRent reports the listing as
                    // already favorited.
                    collectShortRent(short_rent_info_id, User_Common.getVerify(currContext).username,
                            User_Common.getVerify(currContext).password, TYPE);
                }
            }
        });
        // The favorite-state request is skipped when no user is stored, leaving the star and text
        // as the layout defines them.
        if (!CommonUtily.isNull(User_Common.getVerify(currContext).username)) {
            iscollectShortRent(short_rent_info_id, User_Common.getVerify(currContext).username,
                    User_Common.getVerify(currContext).password);
        }
    }

    /**
     * Fills the feature grid with one button per feature id parsed from house_features. Each
     * button gets the gray stroke background and app color text, then a label chosen by id.
     */
    private void bind02(List<SY_Fragment.Info> is) {
        V1Adapter<SY_Fragment.Info> adapter02 = new V1Adapter<>(currContext, R.layout.item_duanzu_fy);
        adapter02.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.Info>() {
            @Override
            public void Item_Click(ViewHolder holder, SY_Fragment.Info item, int position) {

            }

            @Override
            public void Item_View(ViewHolder view, SY_Fragment.Info src, int position) {
                ((Button) view.get("房源")).setBackgroundResource(R.drawable.appstroke_graysolid);
                ((Button) view.get("房源")).setTextColor(getResources().getColor(R.color.app_color));
                // Ids 1 to 6 map to fixed feature labels; any other id leaves the button's text as
                // the layout provides it.
                if (src.id == 1) {
                    view.setText("房源", "带阳台");
                }
                if (src.id == 2) {
                    view.setText("房源", "独立卫生间");
                }
                if (src.id == 3) {
                    view.setText("房源", "独立厨房");
                }
                if (src.id == 4) {
                    view.setText("房源", "落地窗");
                }
                if (src.id == 5) {
                    view.setText("房源", "楼层高");
                }
                if (src.id == 6) {
                    view.setText("房源", "有空调");
                }
            }
        });
        MyGridView mv_duanzu_details_02 = (MyGridView) __.get(R.id.mv_duanzu_details_02);
        adapter02.add(is);
        mv_duanzu_details_02.setAdapter(adapter02);
    }

    /**
     * Fills the amenity grid from the second JSON array of the detail response, showing each
     * entry's icon and label.
     */
    private void bind03(List<ShortRentInfo.info2_StrArray> info2) {
        final V1Adapter<ShortRentInfo.info2_StrArray> adapter03 = new V1Adapter<>(currContext, R.layout.item_duanzu_details_03);
        adapter03.bindListener(new V1Adapter.V1AdapterListener<ShortRentInfo.info2_StrArray>() {
            @Override
            public void Item_Click(ViewHolder holder, ShortRentInfo.info2_StrArray item, int position) {

            }

            @Override
            public void Item_View(ViewHolder view, ShortRentInfo.info2_StrArray src, int position) {
                // pic is a server-relative path, so it is prefixed with CommonUtily.url before
                // loading.
                adapter03.imageHelper.displayImage(view.getImage("图标"), CommonUtily.url + src.pic);
                view.setText("lab", src.label);
            }
        });
        MyGridView mv_duanzu_details_03 = (MyGridView) __.get(R.id.mv_duanzu_details_03);
        adapter03.add(info2);
        mv_duanzu_details_03.setAdapter(adapter03);
    }

    /**
     * Requests the listing detail by id and, only when the parsed state is 0, fills the whole
     * screen from it. Failure, progress and finish callbacks do nothing, so a failed request
     * leaves the layout's default content.
     */
    public void getShortRentInfo(String short_rent_info_id) {
        new Connect(currContext).get(CommonUtily.url + "/User/getShortRentInfo?short_rent_info_id=" + short_rent_info_id, new Connect.HttpListener() {
            @Override
            public void fail(int code, String msg) {

            }

            @Override
            public void success(String response) {
                final ShortRentInfo s = new ShortRentInfo();
                // The outer response is parsed first; info1 and info2 arrive as JSON text fields
                // and are parsed again below into the detail model and the amenity list.
                JsonHelper.JSON(s, response);
                if (s.state == 0) {
                    final ShortRentInfo.info1_StrModel info1 = new ShortRentInfo.info1_StrModel();
                    JsonHelper.JSON(info1, s.info1);
                    List<ShortRentInfo.info2_StrArray> info2 = new ArrayList<>();
                    JsonHelper.JSON(info2, ShortRentInfo.info2_StrArray.class, s.info2);

                    // house_pics is a comma-separated list of relative image paths. For example,
                    // two comma-separated paths yield a two-image banner; an empty string skips
                    // the banner entirely.
                    if (!CommonUtily.isNull(info1.house_pics)) {
                        bindBanner(info1.house_pics.split(","));
                    }
                    // The village page receives the listing's id as a string extra named "id".
                    __.get("小区").setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(currContext, Activity_Village_Info.class);
                            intent.putExtra("id", info1.id + "");
                            startActivity(intent);
                        }
                    });
                    // The coordinates are kept in fields so the map click, which may run much
                    // later, sends the values from the most recent detail response.
                    latitude = info1.latitude;
                    longitude = info1.longitude;
                    __.get("地图地址").setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(currContext, Activity_Map.class);
                            intent.putExtra("latitude", latitude);
                            intent.putExtra("longitude", longitude);
                            startActivity(intent);
                        }
                    });
                    __.setText(R.id.tv_mid, info1.name);
                    __.setText("name", info1.title);
                    __.setText("price", info1.rent_money);
                    __.setText("小区文字", info1.name);
                    // Only house_type has a fallback text; for rental_type, orientation,
                    // decoration and gender requirement, an unmatched code leaves the view text
                    // unchanged.
                    if (info1.house_type == 1) {
                        __.setText("房型", "单身公寓");
                    } else if (info1.house_type == 2) {
                        __.setText("房型", "一室一厅");
                    } else {
                        __.setText("房型", "无房型信息");
                    }
                    if (info1.rental_type == 1) {
                        __.setText("类型", "合租");
                    }
                    if (info1.rental_type == 2) {
                        __.setText("类型", "整租");
                    }
                    // The float area is printed as Java formats it, so 45.5 becomes "45.5m²" and a
                    // whole value such as 60 becomes "60.0m²".
                    __.setText("面积", info1.house_area_m2 + "m²");
                    __.setText("楼层", info1.floor_no + "层");
                    if (info1.house_toward == 1) {
                        __.setText("朝向", "朝东");
                    }
                    if (info1.house_toward == 2) {
                        __.setText("朝向", "朝南");
                    }
                    if (info1.house_toward == 3) {
                        __.setText("朝向", "朝西");
                    }
                    if (info1.house_toward == 4) {
                        __.setText("朝向", "朝北");
                    }
                    if (info1.house_decoration == 1) {
                        __.setText("装修", "毛坯");
                    }
                    if (info1.house_decoration == 2) {
                        __.setText("装修", "简装");
                    }
                    if (info1.house_decoration == 3) {
                        __.setText("装修", "精装");
                    }
                    if (info1.gender_requirement == 1) {
                        __.setText("性别要求", "不限");
                    }
                    if (info1.gender_requirement == 2) {
                        __.setText("性别要求", "男女可租");
                    }
                    if (info1.gender_requirement == 3) {
                        __.setText("性别要求", "女可租");
                    }
                    __.setText("小区", info1.name);
                    __.setText("地址", info1.address);
                    __.setText("备注", info1.describe);
                    // house_features holds comma-separated integer ids. For example, "1,3" gives
                    // two items with ids 1 and 3, which bind02 shows as the balcony and separate
                    // kitchen labels. A non-numeric entry makes Integer.parseInt throw
                    // NumberFormatException.
                    if (!CommonUtily.isNull(info1.house_features)) {
                        String[] arr = info1.house_features.split(",");
                        List<SY_Fragment.Info> is = new ArrayList<>();
                        for (int i = 0; i < arr.length; i++) {
                            SY_Fragment.Info inf = new SY_Fragment.Info();
                            inf.id = Integer.parseInt(arr[i]);
                            is.add(inf);
                        }
                        bind02(is);
                    }
                    // bind03 runs even when info2 parsed to an empty list, which leaves the
                    // amenity grid empty.
                    bind03(info2);
                }
            }

            @Override
            public void progress(int progress, int zprogress) {
            }

            @Override
            public void finish() {

            }
        });

    }

    /**
     * Configures the banner's indicator colors, crop mode and 800 by 600 image size, then replaces
     * its image list with the given paths.
     */
    private void bindBanner(String[] arr) {
        MyBannerView view = (MyBannerView) __.get(R.id.bannerView1);
        view.setCircleActiveColor("#FF691F");
        view.setCircleInActiveColor("#ffffff");
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.imageHelper.setImageSize(800, 600);
        view.setBannerListener(new MyBannerView.MyBannerListener() {
            @Override
            public void Item_Click(View view, int position) {

            }

            @Override
            public void Item_Switch(View view, int position) {

            }
        });
        // Clearing first keeps images from an earlier call from staying in the banner when a new
        // list is added.
        view.clearImageUrl();
        for (int i = 0; i < arr.length; i++) {
            view.addImageUrl(CommonUtily.url + arr[i]);
        }
        view.notifyDataSetChanged();
    }

    /**
     * The two values TYPE can hold; COLLECTION sends the next favorite tap to the add endpoint,
     * REMOVE_COLLECTION to the delete endpoint.
     */
    int COLLECTION = 1;
    int REMOVE_COLLECTION = 2;
    int TYPE = COLLECTION;

    /**
     * Asks the server whether this user has favorited the listing and syncs the star icon, text
     * color and TYPE with the answer. State 0 means favorited.
     */
    public void iscollectShortRent(String job_part_info_id,
                                   String user_name, String password) {
        new Connect(currContext)
                .get(CommonUtily.url + "/User/iscollectShortRent?shortRent_id="
                        + job_part_info_id + "&user_name=" + Uri.encode(user_name)
                        + "&password=" + Uri.encode(password), new Connect.HttpListener() {

                    @Override
                    public void success(String response) {
                        Job_Fragment.collectJob s = new Job_Fragment.collectJob();
                        JsonHelper.JSON(s, response);
                        // Favorited: the filled star and app color are shown, and TYPE switches so
                        // the next tap removes the favorite. The text is "收藏" in both branches;
                        // only the icon and color differ.
                        if (s.state == 0) {
                            __.setImageResource("collect", R.drawable.foot_star2);
                            ((TextView) __.get("收藏文章")).setTextColor(getResources().getColor(R.color.app_color));
                            __.setText("收藏文章", "收藏");
                            TYPE = REMOVE_COLLECTION;
                        } else {
                            __.setImageResource("collect", R.drawable.foot_star);
                            ((TextView) __.get("收藏文章")).setTextColor(getResources().getColor(R.color.defcolor2));
                            __.setText("收藏文章", "收藏");
                            TYPE = COLLECTION;
                        }
                    }

                    @Override
                    public void progress(int progress, int zprogress) {

                    }

                    @Override
                    public void finish() {

                    }

                    @Override
                    public void fail(int code, String msg) {

                    }
                });

    }

    /**
     * Adds or removes the favorite depending on type and shows a progress dialog until the request
     * finishes. On success, it re-queries the state so the icon and TYPE follow the server.
     */
    public void collectShortRent(final String job_part_info_id,
                                 String user_name, String password, final int type) {

        UtilHelper.showProgrssDialog(currContext, "正在提交");
        HttpParams Params = new HttpParams();
        Params.put("user_name", user_name);
        Params.put("password", password);
        Params.put("shortRent_id",
                job_part_info_id);
        String url;
        // The endpoint is chosen once per call from the type argument, which the click handler
        // passes from TYPE.
        if (type == COLLECTION) {
            //需要收藏
            url = CommonUtily.url + "/User/collectShortRent";
        } else {
            //需要取消收藏
            url = CommonUtily.url + "/User/delcollectShortRent";
        }
        new Connect(currContext).post(url, Params,
                new Connect.HttpListener() {

                    @Override
                    public void success(String response) {
                        Job_Fragment.apply s = new Job_Fragment.apply();
                        JsonHelper.JSON(s, response);
                        // Refreshing through iscollectShortRent, instead of flipping TYPE locally,
                        // keeps the screen tied to the server's view of the favorite.
                        if (s.state == 0) {
                            // 操作成功，刷新收藏状态
                            iscollectShortRent(job_part_info_id,
                                    User_Common.getVerify(currContext).username,
                                    User_Common.getVerify(currContext).password);
                        }
                        // type is the value captured when the request was sent, so the toast
                        // matches the action the user took even after the refresh changes TYPE.
                        // Adding shows the server's info text; removing shows a fixed text.
                        if (type == COLLECTION) {
                            UtilHelper.showToast(currContext, s.info);
                        } else {
                            UtilHelper.showToast(currContext, "取消收藏成功");
                        }
                    }

                    @Override
                    public void progress(int progress, int zprogress) {
                    }

                    @Override
                    public void finish() {
                        // finish hides the progress dialog shown at the start of the call.
                        UtilHelper.hideProgressDialog();
                    }

                    @Override
                    public void fail(int code, String msg) {

                    }
                });

    }

    /**
     * Checks whether the stored user has already applied for this listing, using Constants.url as
     * the base address. Only a response with state 1 and info equal to "已申请" changes the screen:
     * it sets that label and disables the apply button.
     */
    private void isApply() {
        String url = Constants.url + "/User/isApply?user_name=" + Uri.encode(User_Common.getVerify(currContext).username) +
                "&password=" + Uri.encode(User_Common.getVerify(currContext).password) + "&short_rent_info_id=" + short_rent_info_id;
        new Connect(currContext).get(url, new Connect.HttpListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("state") == 1) {
                        if ("已申请".equals(object.getString("info"))) {
                            __.setText(R.id.tv_apply, "已申请");
                            __.get("申请").setEnabled(false);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, so the apply button stays enabled.
                    e.printStackTrace();
                }
            }

            @Override
            public void progress(int progress, int zprogress) {

            }

            @Override
            public void finish() {

            }

            @Override
            public void fail(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Submits an application for the listing with the stored credentials and shows a progress
     * dialog until the request finishes.
     */
    public void applyShortRent(final String job_part_info_id,
                               String user_name, String password) {

        UtilHelper.showProgrssDialog(currContext, "正在提交");
        HttpParams Params = new HttpParams();
        Params.put("short_rent_info_id", job_part_info_id);
        Params.put("user_name", user_name);
        Params.put("password", password);
        new Connect(currContext).post(CommonUtily.url + "/User/applyShortRent", Params,
                new Connect.HttpListener() {

                    @Override
                    public void success(String response) {
                        Job_Fragment.apply s = new Job_Fragment.apply();
                        JsonHelper.JSON(s, response);
                        // State 0 closes this screen. Any other state shows either a dialog or a
                        // toast, depending on the info text.
                        if (s.state == 0) {
                            // 申请成功
                            Activity_duanzu_details.this.finish();
                        } else {
                            // Any failure other than the duplicate-submission text "请勿重复提交" opens
                            // a one-button dialog saying the user is not yet certified. The return
                            // stops the toast from also showing. The duplicate case falls through
                            // to a toast of the server's text.
                            if (!"请勿重复提交".equals(s.info)) {
                                final BaseDialog dia = new BaseDialog(currContext, R.layout.dia_exit);
                                dia.show();
                                ((TextView) dia.currView.findViewById(R.id.Tv)).setText("您还不是认证用户，请尽快前往就近地点进行认证培训");
                                // Hiding the cancel button leaves confirm as the only way out of
                                // this notice dialog.
                                dia.currView.findViewById(R.id.quxiao).setVisibility(View.GONE);
                                dia.currView.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dia.hide();
                                    }
                                });
                                return;
                            }
                            UtilHelper.showToast(currContext, s.info);
                        }
                    }

                    @Override
                    public void progress(int progress, int zprogress) {
                    }

                    @Override
                    public void finish() {
                        UtilHelper.hideProgressDialog();
                    }

                    @Override
                    public void fail(int code, String msg) {

                    }
                });

    }

    /**
     * Opens the stay-period dialog; its two rows pick the check-in and leave dates into liveTime,
     * and its confirm button validates them.
     */
    private void showCheckTimeDialog() {
        final MyDialog dialog = new MyDialog(currContext, R.layout.dialog_applyduanzu);
        dialog.show();
        dialog.findViewById(R.id.ll_livetime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTime(dialog, 1);
            }
        });
        dialog.findViewById(R.id.ll_goawaytime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTime(dialog, 2);
            }
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dates must be picked first; each missing one gets its own message, with
                // check-in checked first.
                if (FastUtils.isNull(liveTime[0])) {
                    showToast("入住时间不能为空");
                } else if (FastUtils.isNull(liveTime[1])) {
                    showToast("离开时间不能为空");
                } else {
                    // The stored dates have the form year/month/day, so splitting on "/" gives
                    // three numeric parts at indexes 0, 1 and 2.
                    String[] time1Str = liveTime[0].split("/");
                    String[] time2Str = liveTime[1].split("/");
                    // 入住日期（年/月/日）不晚于离开日期
                    boolean isTrue = Integer.parseInt(time1Str[0]) <= Integer.parseInt(time2Str[0])
                            && (Integer.parseInt(time1Str[0]) > Integer.parseInt(time2Str[0])
                            || Integer.parseInt(time1Str[1]) <= Integer.parseInt(time2Str[1]))
                            && (Integer.parseInt(time1Str[0]) > Integer.parseInt(time2Str[0])
                            || Integer.parseInt(time1Str[1]) > Integer.parseInt(time2Str[1])
                            || Integer.parseInt(time1Str[2]) <= Integer.parseInt(time2Str[2]));
                    if (isTrue) {
                        showToast(liveTime[0] + "   " + liveTime[1]);
                    } else {
                        showToast("请选择正确是时间段");
                    }
                }
            }
        });
        dialog.findViewById(R.id.btn_cannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Index 0 holds the check-in date and index 1 the leave date, each as text; both start null
     * until picked in getTime.
     */
    String[] liveTime = new String[2];

    /**
     * Shows a date picker that starts on today. The picked date goes to the check-in field when
     * type is 1, and to the leave field for any other type.
     */
    private void getTime(final MyDialog dia, final int type) {
        DatePickerDialog dialog = new DatePickerDialog(currContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so one is added: monthOfYear 0 is stored as
                // month 1. The same text goes to the dialog label and to liveTime.
                if (type == 1) {
                    ((TextView) dia.findViewById(R.id.tv_livetime)).setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                    liveTime[0] = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                } else {
                    ((TextView) dia.findViewById(R.id.tv_goawaytime)).setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                    liveTime[1] = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                }
            }
        }, DateFormatUtils.formementYMD(System.currentTimeMillis())[0],
                DateFormatUtils.formementYMD(System.currentTimeMillis())[1] - 1, DateFormatUtils.formementYMD(System.currentTimeMillis())[2]);
        // DatePickerDialog takes a zero-based month, which is why one is subtracted from the
        // second element returned by DateFormatUtils.formementYMD.
        dialog.show();
    }

    /**
     * Read from the Intent extra in setData; every request on this screen uses it as the listing
     * id.
     */
    public String short_rent_info_id;
    /**
     * latitude and longitude are strings copied from the detail response and passed unchanged to
     * the map screen.
     */
    String latitude;
    String longitude;

    /**
     * Outer detail response, parsed by JsonHelper: state 0 means success. info1 and info2 keep the
     * nested JSON as text so it can be parsed in a second pass.
     */
    public static class ShortRentInfo {
        public int state = 0;
        public String info1 = "";
        public String info2 = "";

        /**
         * Listing detail model filled from the info1 text. Integer code fields such as house_type,
         * rental_type, house_toward, house_decoration and gender_requirement are turned into
         * display text in getShortRentInfo.
         */
        public static class info1_StrModel {
            public int id = 0;
            public String name = "";
            public String house_pics = "";
            public String title = "";
            public String rent_money = "";
            public int rental_type = 0;
            public int gender_requirement = 0;
            public int house_type = 0;
            public int house_decoration = 0;
            public float house_area_m2 = 0;
            public int floor_no = 0;
            public int floor_height = 0;
            /**
             * Comma-separated feature ids, the input that getShortRentInfo parses for bind02.
             */
            public String house_features = "";
            public int house_toward = 0;
            public String nearby = "";
            public String traffic_bus = "";
            public String traffic_ditie = "";
            public String address = "";
            public String longitude = "";
            public String latitude = "";
            public String describe = "";
            public String remarks = "";
            public String release_time = "";
            public int status = 0;
            public List<house_allocation_label_id_Ext_StrArray> house_allocation_label_id_Ext;

            /**
             * One allocation label entry with an icon path and sort value.
             */
            public static class house_allocation_label_id_Ext_StrArray {
                public int id = 0;
                public int short_rent_info_id = 0;
                public int apartment_label_id = 0;
                public String label = "";
                public int sort = 0;
                public String pic = "";
            }
        }

        /**
         * One amenity entry shown by bind03; pic is a path relative to CommonUtily.url.
         */
        public static class info2_StrArray {
            public int id = 0;
            public String label = "";
            public String pic = "";
        }
    }


}
