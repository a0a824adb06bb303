/*
 * Shows a paged list of part-time jobs loaded from the server, with three header tabs that pick
 * the filter or sort: job type (through a popup grid), nearest first, or newest first. The tab
 * handlers set the shared fields id, orderDis and orderRel and then call bindlist, which builds a
 * fresh adapter, wires the list view and starts a refresh. Each refresh or load-more sends those
 * fields, plus the coordinates held in SY_Fragment, through getJobRentInfoList. The job-type tab
 * calls getJobType first, which fetches the types, adds an "all" entry with id 0 and opens the
 * popup through showpop_job and bindlistjob; picking a type sets id and rebuilds the list.
 */
package com.zalvalio.pk.fragment;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Dialog.BasePopupWindow;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.View.MyGridView;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.pk.activity.Activity_Hotel_Info;
import com.zalvalio.pk.activity.Activity_SY_Search;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.ShareperferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class Information_Fragment extends MyFragment {
    /**
     * Kept in a field so the type tab can hide an open popup before a new one is created.
     */
    BasePopupWindow windowjob;
    /**
     * Sent as the orderDis and orderRel query parameters with the value "0" or "1"; the tab
     * handlers leave at most one of them at "1".
     */
    public String orderDis = "0";
    public String orderRel = "0";
    /**
     * Sent as the search parameter; in this code it keeps its empty default.
     */
    public String search = "";
    /**
     * Selected job-type id, sent as jobType; 0 matches the "全部兼职" entry that getJobType puts
     * first, and the popup uses it to mark the current choice.
     */
    public int id = 0;


    @Override
    protected int setContentView() {
        return R.layout.fragment_information;
    }

    @Override
    protected void onInit(View view) {
        // The first tab is highlighted at start to match the default filter (id 0, no sort).
        __.setText(com.beltadex.amap.R.id.title, "全部兼职");
        setcolor(1, 0, 0);
        __.get(R.id.lin_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(currContext, Activity_SY_Search.class));

            }
        });
        // The type tab resets both sort flags and fetches the types, but it does not reload the
        // list here; the list reloads only when a type is picked in the popup.
        __.get("全部兼职").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (windowjob != null)
                    windowjob.hide();
                orderDis = "0";
                orderRel = "0";
                setcolor(1, 0, 0);
                getJobType();
            }
        });
        __.get("离我最近").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setcolor(0, 1, 0);
                // Distance sort clears the newest-first flag so only one sort is sent.
                orderDis = "1";
                orderRel = "0";
                bindlist();
            }
        });
        // Newest-first mirrors the distance tab: it sets orderRel and clears orderDis.
        __.get("最新发布").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setcolor(0, 0, 1);
                orderRel = "1";
                orderDis = "0";
                bindlist();
            }
        });

        // First load uses the defaults: jobType 0 and both sort flags "0".
        bindlist();
    }

    //绑定列表
    public void bindlist() {
        final V1Adapter<SY_Fragment.JobRentInfoList.Info.TableInfo> data = new V1Adapter<SY_Fragment.JobRentInfoList.Info.TableInfo>(getActivity(), R.layout.item_sy_hotel);
        data.imageHelper.setDefaultImageResId(R.drawable.default_img);
        data.imageHelper.setImageSize(300, 300);


        data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.JobRentInfoList.Info.TableInfo>() {

            @Override
            public void Item_View(final ViewHolder view,
                                  final SY_Fragment.JobRentInfoList.Info.TableInfo src, int position) {
                data.viewBinding.set(view.convertView, src);

                data.imageHelper.displayImage(view.getImage("图片"),
                        CommonUtily.url + src.C_cover_pics);
                // A null city or name is replaced with "" before the title is built. For example,
                // city "杭州市", area "西湖区" and name "服务员" give "[杭州西湖区]服务员", because "市" is removed
                // from the city.
                if (CommonUtily.isNull(src.C_city))
                    src.C_city = "";
                if (CommonUtily.isNull(src.C_name))
                    src.C_name = "";
                view.setText("title", "[" + src.C_city.replace("市", "") + src.C_area + "]" + src.C_name);
                // substring(5, 10) keeps characters 5 to 9, so a "yyyy-MM-dd..." value shows as
                // "MM-dd". A shorter or null value throws, and the catch shows both values in full
                // instead.
                try {
                    view.setText("时间", src.B_work_time_start.substring(5, 10) + "至" + src.B_work_time_end.substring(5, 10));
                } catch (Exception e) {
                    e.printStackTrace();
                    view.setText("时间", src.B_work_time_start + "至" + src.B_work_time_end);
                }
                view.setText("时间1", src.B_work_long_start + "-" + src.B_work_long_end);
                view.setText("总数", "/" + src.B_recruitment_number + "人");
                view.setText("费用", src.B_salary + "元/小时");
                // A job counts as full when yetCount is at least B_recruitment_number; for
                // example, 5 of 5 shows the "状态" badge. Both strings go through Integer.parseInt,
                // so non-numeric text throws NumberFormatException.
                if (Integer.parseInt(src.yetCount)>=Integer.parseInt(src.B_recruitment_number)) {
                    view.get("状态").setVisibility(View.VISIBLE);
                    view.setImageResource("状态", R.drawable.yzm);
                } else {
                    view.get("状态").setVisibility(View.GONE);
                }

                view.get("lin").setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View arg0) {

                        Intent intent = new Intent(currContext, Activity_Hotel_Info.class);
                        // The same fullness test is run again at click time and passed on as state
                        // "1" or "0", together with B_id.
                        if (Integer.parseInt(src.yetCount)>=Integer.parseInt(src.B_recruitment_number)) {
                            intent.putExtra("state", "1");
                        } else {
                            intent.putExtra("state", "0");
                        }
                        intent.putExtra("job_part_info_id", src.B_id + "");
                        startActivity(intent);

                    }
                });


            }

            @Override
            public void Item_Click(ViewHolder view,
                                   SY_Fragment.JobRentInfoList.Info.TableInfo src, int position) {

            }
        });
        // Auto-load at the bottom, both pull modes, and a page size of 10. The request and the
        // full-page test in success both use this page size.
        final MyListViewV1 v1 = (MyListViewV1) __.get(R.id.listview);
        v1.setDoLoadMoreWhenBottom(true); // 设置是否滑动到底部时自动加载更多
        v1.setEmptyView(R.layout.include_empty);
        v1.setDoMode(MyRefreshLayout.Mode.Both);
        v1.setPageSize(10);
        v1.setAdapter(data);
        // Refresh and load-more send the same request. The page comes from v1.getPageIndex(), and
        // success tells the two cases apart with v1.isRefresh().
        v1.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getJobRentInfoList(data, v1, SY_Fragment.Latitude, SY_Fragment.Longitude, id + "", orderDis, orderRel, search);
            }

            @Override
            public void onLoadMore() {
                getJobRentInfoList(data, v1, SY_Fragment.Latitude, SY_Fragment.Longitude, id + "", orderDis, orderRel, search);
            }
        });


        // Starts a refresh at once, so the new adapter is filled as soon as bindlist finishes.
        v1.setDoRefreshing();

    }


    /**
     * Builds the query from the list's page size and index, the coordinates, the filter and sort
     * values, and the city code saved in ShareperferencesUtils. Values are joined into the URL
     * exactly as given.
     */
    public void getJobRentInfoList(final V1Adapter<SY_Fragment.JobRentInfoList.Info.TableInfo> data, final MyListViewV1 v1, String lat, String log, String jobType, String orderDis, String orderRel, String search) {


        UtilHelper.showProgrssDialog(currContext, "正在获取");
        new Connect(currContext).get(
                CommonUtily.url + "/User/getJobRentInfoList?"
                        + "pageSize=" + v1.getPageSize() + "&pageIndex="
                        + v1.getPageIndex() + "&log=" + log + "&lat=" + lat + "&jobType=" + jobType + "&orderDis=" + orderDis + "&orderRel=" + orderRel + "&search=" + search + "&citycode=" + ShareperferencesUtils.getCity_code(currContext),
                new Connect.HttpListener() {

                    @Override
                    public void success(String result) {
                        SY_Fragment.JobRentInfoList response = new SY_Fragment.JobRentInfoList();
                        JsonHelper.JSON(response, result);
                        // The "空视图" view follows the total reported by the server, whichever page
                        // was requested.
                        if (response.total == 0) {
                            __.get("空视图").setVisibility(View.VISIBLE);
                        } else {
                            __.get("空视图").setVisibility(View.GONE);

                        }
                        // A refresh replaces the rows; a load-more appends to them.
                        if (v1.isRefresh())
                            data.clear();
                        // response.info is itself a JSON string. It is parsed into a list, and
                        // only the Table of its first element supplies rows.
                        List<SY_Fragment.JobRentInfoList.Info> info = new ArrayList();
                        JsonHelper.JSON(info, SY_Fragment.JobRentInfoList.Info.class,
                                response.info);
                        // More pages are requested only when this response returned at least a
                        // full page (10 rows); a shorter result ends loading more.
                        v1.nextPage(info.size() > 0 && info.get(0).Table.size() >= v1.getPageSize());
                        if (info.size() > 0) {
                            data.add(info.get(0).Table);
                            data.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void progress(int arg0, int arg1) {


                    }

                    // Hides the progress dialog opened before the request and ends the list's
                    // refreshing or loading state.
                    @Override
                    public void finish() {
                        UtilHelper.hideProgressDialog();
                        v1.setDone();

                    }

                    // A failed request shows no message.
                    @Override
                    public void fail(int arg0, String arg1) {

                    }

                });
    }

    //设置颜色
    public void setcolor(int one, int two, int three) {
        if (one == 0) {
            ((TextView) __.get(R.id.t1)).setTextColor(getResources().getColor(R.color.defcolor1));
            __.setImageResource(R.id.v1, R.drawable.xl_xia);
        } else {
            ((TextView) __.get(R.id.t1)).setTextColor(getResources().getColor(R.color.app_color));
            __.setImageResource(R.id.v1, R.drawable.xl_shang);
        }
        if (two == 0) {
            ((TextView) __.get(R.id.t2)).setTextColor(getResources().getColor(R.color.defcolor1));
            __.setImageResource(R.id.v2, R.drawable.xl_xia);
        } else {
            ((TextView) __.get(R.id.t2)).setTextColor(getResources().getColor(R.color.app_color));
            __.setImageResource(R.id.v2, R.drawable.xl_shang);
        }
        if (three == 0) {
            ((TextView) __.get(R.id.t3)).setTextColor(getResources().getColor(R.color.defcolor1));
            __.setImageResource(R.id.v3, R.drawable.xl_xia);
        } else {
            ((TextView) __.get(R.id.t3)).setTextColor(getResources().getColor(R.color.app_color));
            __.setImageResource(R.id.v3, R.drawable.xl_shang);
        }
    }


    //兼职
    public void showpop_job(List<JobType.Info> info) {
        windowjob = new BasePopupWindow(currContext, R.layout.pop_job, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        Animation scaleAnimation = AnimationUtils.loadAnimation(currContext, R.anim.popshow_anim);
        windowjob.showAsDropDown(__.get("线条"));
        windowjob.currView.findViewById(R.id.lin).startAnimation(scaleAnimation);
        bindlistjob(windowjob, info);
    }

    /**
     * Takes the popup as a parameter so each item's click handler hides that same popup.
     */
    public void bindlistjob(final BasePopupWindow windowjob1, List<JobType.Info> info) {
        final V1Adapter<JobType.Info> data = new V1Adapter<JobType.Info>(currContext, R.layout.item_pop_job);
        data.imageHelper.setDefaultImageResId(R.drawable.default_img);
        data.imageHelper.setImageSize(300, 300);


        data.bindListener(new V1Adapter.V1AdapterListener<JobType.Info>() {

            @Override
            public void Item_View(final ViewHolder view,
                                  final JobType.Info src, int position) {
                view.setText("t1", src.name);

                view.get("lin").setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Picking a type clears every tab highlight, stores the id, shows the type
                        // name in the first tab's label, closes the popup and rebuilds the list
                        // with the new jobType.
                        setcolor(0, 0, 0);
                        id = src.id;
                        __.setText(R.id.t1, src.name);
                        windowjob1.hide();
                        bindlist();

                    }
                });
                // The item whose id equals the current id gets the "i1" marker and app_color. When
                // no type has been chosen, id is 0, so the added "全部兼职" entry is the one marked.
                if (id == src.id) {
                    view.get("i1").setVisibility(View.VISIBLE);
                    ((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.app_color));
                } else {
                    view.get("i1").setVisibility(View.INVISIBLE);
                    ((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.defcolor));
                }

            }

            @Override
            public void Item_Click(ViewHolder view, JobType.Info src, int position) {

            }
        });


        MyGridView v1 = (MyGridView) windowjob1.currView.findViewById(R.id.gridview);
        data.add(info);
        v1.setAdapter(data);

    }


    /**
     * 查询所有兼职类型
     */
    public void getJobType() {
        // Any state other than 0, or an empty list, shows the "暂无" toast and no popup.
        UtilHelper.showProgrssDialog(currContext, "正在获取");
        new Connect(currContext).get(
                CommonUtily.url + "/Hotel/getJobType", new Connect.HttpListener() {

                    @Override
                    public void success(String result) {
                        JobType response = new JobType();
                        JsonHelper.JSON(response, result);
                        if (response.state == 0) {
                            List<JobType.Info> info = new ArrayList();
                            JsonHelper.JSON(info, JobType.Info.class,
                                    response.info);
                            if (info.size() > 0) {
                                // The entry with id 0 is put in front of the server's types so the
                                // user can switch back to the unfiltered list.
                                List<JobType.Info> info1 = new ArrayList();
                                JobType.Info inf = new JobType.Info();
                                inf.id = 0;
                                inf.name = "全部兼职";
                                info1.add(inf);
                                info1.addAll(info);
                                showpop_job(info1);
                            } else {
                                UtilHelper.showToast(currContext, "暂无");
                            }
                        } else {
                            UtilHelper.showToast(currContext, "暂无");
                        }
                    }

                    @Override
                    public void progress(int arg0, int arg1) {
                    }

                    @Override
                    public void finish() {
                        UtilHelper.hideProgressDialog();
                    }

                    @Override
                    public void fail(int arg0, String arg1) {


                    }
                });

    }

    /**
     * Matches the getJobType response. info holds a nested JSON string that is parsed separately
     * into a list of Info.
     */
    public static class JobType {

        public String info;
        public int state;

        public static class Info {

            public int T;

            public String job_responsibilities;

            public int id;

            public String name;

            public String pic;

        }


    }

    /**
     * These hooks are empty; setup happens in onInit.
     */
    @Override
    protected void initView() {

    }


    @Override
    public void onClick(View arg0) {

    }

    @Override
    protected void setData() {

    }


    @Override
    protected void onRefresh() {

    }
}
