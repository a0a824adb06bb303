/*
 * Lists the records returned by the /Hotel/getApplyList endpoint, with jobtype and T fixed at 0.
 * The row type Fragment_hotal_myshenhe_daishenhe.ShenheEntity is reused for both the envelope and
 * each row. setData calls bindList, which binds each row's title from the applicant name and job
 * type, and its time from application_time. Refresh and load-more both run httpRequest, which
 * fills a URL template with the encoded credentials and the list's page size and index. A total of
 * 0 shows the empty view, but the page is still parsed and added.
 */
package com.zalvalio.hotal;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.net.Uri;
import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.LogUtils;

import java.util.ArrayList;

/**
 * 职位申请
 */
public class Activity_hotal_message_zhiwei extends MyActivity {
    /**
     * Rows accumulated across pages, typed with the nested Shenhe class reused from
     * Fragment_hotal_myshenhe_daishenhe.
     */
    private V1Adapter<Fragment_hotal_myshenhe_daishenhe.ShenheEntity.Shenhe> data;
    private MyListViewV1 mv_collection_job;

    @Override
    protected int setContentView() {
        return R.layout.activity_hotal_message_zhiwei;
    }
    @Override
    protected void initView() {
        __.setText(R.id.tv_mid,"职位申请");
    }
    @Override
    protected void setData() {
        __.get(R.id.ll_left).setOnClickListener(this);
        bindList();
    }
    private void bindList(){
        // Uses the row layout of Activity_hotal_message_xitong, so the same "图标", "标题" and "时间"
        // keys are bound here.
        data=new V1Adapter<Fragment_hotal_myshenhe_daishenhe.ShenheEntity.Shenhe>(currContext, R.layout.item_hotal_message_xitong);
        data.bindListener(new V1Adapter.V1AdapterListener<Fragment_hotal_myshenhe_daishenhe.ShenheEntity.Shenhe>() {
            @Override
            public void Item_Click(ViewHolder holder, Fragment_hotal_myshenhe_daishenhe.ShenheEntity.Shenhe item, int position) {

            }

            @Override
            public void Item_View(ViewHolder view, Fragment_hotal_myshenhe_daishenhe.ShenheEntity.Shenhe src, int position) {
                view.getImage("图标").setImageResource(R.drawable.xx_01);
                // Built from two fields, e.g. full_name "A" and job_type_name "B" give
                // "A申请了您发布的B职位，请尽快审核".
                view.setText("标题",src.full_name+"申请了您发布的"+src.job_type_name+"职位，请尽快审核");
                view.setText("时间",src.application_time);
            }
        });
        mv_collection_job = (MyListViewV1) __.get(R.id.listview);
        mv_collection_job.setDoMode(MyRefreshLayout.Mode.Both);
        mv_collection_job.setDoLoadMoreWhenBottom(true);
        mv_collection_job.setDoRefreshing();
        mv_collection_job.setAdapter(data);
        // Refresh and load-more share one request; success decides whether to replace or append.
        mv_collection_job.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                httpRequest();
            }

            @Override
            public void onLoadMore() {
                httpRequest();
            }
        });
    }
    private void httpRequest() {
        // Only credentials and paging vary; jobtype and T stay 0 in the template.
        String url = Constants.url + "/Hotel/getApplyList?hotel_user_name=%s"+
                "&password=%s&pageSize=%d&pageIndex=%d&jobtype=0&T=0";
        // Both credentials are percent-escaped by Uri.encode before being placed into the %s
        // slots.
        url = String.format(url, Uri.encode(User_Common.getHotelVerify(currContext).username), Uri.encode(User_Common.getHotelVerify(currContext).password),
                mv_collection_job.getPageSize(), mv_collection_job.getPageIndex());
        new Connect(currContext).get(url, new Connect.HttpListener() {
            @Override
            public void success(String json) {
                Fragment_hotal_myshenhe_daishenhe.ShenheEntity entity = new Fragment_hotal_myshenhe_daishenhe.ShenheEntity();
                JsonHelper.JSON(entity, json);
                // A total of 0 shows the empty view and hides the list, yet the steps below still
                // run.
                if(entity.total==0){
                    LogUtils.LOGI("空视图");
                    __.get("空视图").setVisibility(View.VISIBLE);
                    mv_collection_job.setVisibility(View.GONE);
                }
                ArrayList<Fragment_hotal_myshenhe_daishenhe.ShenheEntity.Shenhe> arrayList = new ArrayList<Fragment_hotal_myshenhe_daishenhe.ShenheEntity.Shenhe>();
                // info holds the row array as a JSON string, parsed into Shenhe objects.
                JsonHelper.JSON(arrayList, Fragment_hotal_myshenhe_daishenhe.ShenheEntity.Shenhe.class, entity.info);
                // A refresh drops old rows before appending; a load-more keeps them.
                if (mv_collection_job.isRefresh()) {
                    data.clear();
                }
                // With a page size of 10, a page of 10 rows passes true and a page of 3 passes
                // false.
                mv_collection_job.nextPage(arrayList.size() >= mv_collection_job.getPageSize() ? true : false);
                data.add(arrayList);
                data.notifyDataSetChanged();
            }

            @Override
            public void progress(int progress, int max) {
            }

            @Override
            public void finish() {
                // Ends the list's refreshing or loading state once the request completes.
                mv_collection_job.setDone();
            }

            @Override
            public void fail(int pos, String msg) {
                // A failed request also ends that state, leaving the current rows in place.
                mv_collection_job.setDone();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back button registered in setData closes the activity.
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:
                startActivity(Activity_hotal_sendjob.class);
                break;
        }
    }
}
