/*
 * Lists the records returned by the /Hotel/getSignMsg endpoint for the logged-in hotel account.
 * setData wires the back button and calls bindList, which builds the adapter with its row binder
 * and attaches it to the refreshable list. Both pull-to-refresh and load-more call httpRequest,
 * which fetches one page using the list's own page size and index. The response is parsed into an
 * envelope and its info string into rows, and then either the empty view is shown or the rows are
 * cleared or appended. The two fields are shared by these steps, so bindList must run before any
 * request.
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
import com.zalvalio.utils.FastUtils;
import com.zalvalio.wjl.utils.LogUtils;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;

import java.util.ArrayList;

/**
 * 打卡消息
 */
public class Activity_hotal_message_daka extends MyActivity{

    /**
     * Holds every row shown so far; it is cleared on refresh and appended to on each loaded page.
     */
    private V1Adapter<DakaMessageEntity.DakaMessage> data;
    private MyListViewV1 mv_collection_job;

    @Override
    protected int setContentView() {
        // The same layout is returned by all three message activities; only the title text and row
        // layout differ.
        return R.layout.activity_hotal_message_zhiwei;
    }

    @Override
    protected void initView() {
        __.setText(R.id.tv_mid,"打卡消息");
    }
    @Override
    protected void setData() {
        __.get(R.id.ll_left).setOnClickListener(this);
        bindList();
    }
    private void bindList(){
        data=new V1Adapter<DakaMessageEntity.DakaMessage>(currContext, R.layout.item_hotal_message_daka);
        data.bindListener(new V1Adapter.V1AdapterListener<DakaMessageEntity.DakaMessage>() {
            @Override
            public void Item_Click(ViewHolder holder, DakaMessageEntity.DakaMessage item, int position) {

            }
            @Override
            public void Item_View(ViewHolder view, DakaMessageEntity.DakaMessage src, int position) {
                // Rows with no content get only time and address set; title and icon are left
                // untouched.
                if(!FastUtils.isNull(src.content)){
                    // content is read as a two-character prefix, the user name, then a
                    // three-character status; e.g. "xyNAME已签到" (length 9) gives user_name =
                    // substring(2, 6) = "NAME" and state = substring(6, 9) = "已签到".
                    String user_name=src.content.substring(2,(src.content.length()-3));
                    String state=src.content.substring((src.content.length()-3),src.content.length());
                    // Only these two status suffixes change the title and icon; any other suffix
                    // leaves them as they were.
                    if("已签到".equals(state)){
                        view.setText("标题",user_name+":签到成功");
                        view.getImage("图标").setImageResource(R.drawable.qd);
                    }else if("已签退".equals(state)){
                        view.setText("标题",user_name+":签退成功");
                        view.getImage("图标").setImageResource(R.drawable.qt);
                    }
                    LogUtils.LOGI("user_name: " + user_name+"/ state: "+state);
                }
                view.setText("时间",src.release_time);
                view.setText("签到地址",src.mark);
            }
        });
        mv_collection_job = (MyListViewV1) __.get(R.id.listview);
        // Enables both refresh directions, with load-more firing when the list reaches the bottom.
        mv_collection_job.setDoMode(MyRefreshLayout.Mode.Both);
        mv_collection_job.setDoLoadMoreWhenBottom(true);
        mv_collection_job.setDoRefreshing();
        mv_collection_job.setAdapter(data);
        // Both directions send the same request; whether rows are replaced or extended is decided
        // in success by isRefresh().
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
        // Uri.encode percent-escapes the user name and password, so characters such as & or spaces
        // in them do not split the query string.
        String url = Constants.url + "/Hotel/getSignMsg?hotel_user_name="+Uri.encode(User_Common.getHotelVerify(currContext).username)+
                "&password="+Uri.encode(User_Common.getHotelVerify(currContext).password)+
                String.format("&pageSize=%d&pageIndex=%d", mv_collection_job.getPageSize(), mv_collection_job.getPageIndex());
        new Connect(currContext).get(url, new Connect.HttpListener() {
            @Override
            public void success(String json) {
                DakaMessageEntity entity = new DakaMessageEntity();
                JsonHelper.JSON(entity, json);
                // A total of 0 shows the empty view and hides the list, and no rows are parsed or
                // added.
                if(entity.total==0){
                    __.get("空视图").setVisibility(View.VISIBLE);
                    mv_collection_job.setVisibility(View.GONE);
                }else {
                    ArrayList<DakaMessageEntity.DakaMessage> arrayList = new ArrayList<DakaMessageEntity.DakaMessage>();
                    // info carries the row array as a JSON string, so it is parsed a second time
                    // into DakaMessage objects.
                    JsonHelper.JSON(arrayList, DakaMessageEntity.DakaMessage.class, entity.info);
                    // A refresh drops the old rows before the new page is appended; a load-more
                    // keeps them.
                    if (mv_collection_job.isRefresh()) {
                        data.clear();
                    }
                    // A full page means more may follow: with a page size of 10, 10 rows pass true
                    // and 7 rows pass false.
                    mv_collection_job.nextPage(arrayList.size() >= mv_collection_job.getPageSize() ? true : false);
                    data.add(arrayList);
                    data.notifyDataSetChanged();
                }
            }

            @Override
            public void progress(int progress, int max) {
            }

            @Override
            public void finish() {
                // Ends the list's refreshing or loading state; fail does the same so a failed
                // request does not leave it running.
                mv_collection_job.setDone();
            }

            @Override
            public void fail(int pos, String msg) {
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
    //打卡消息
    public static class DakaMessageEntity{
        /**
         * Raw JSON array of rows, parsed separately in success.
         */
        public String info;
        /**
         * Row count from the server; only its comparison with 0 is used.
         */
        public int total;
        public static class DakaMessage{
            public String title;
            public String release_time;
            public String mark;
            /**
             * Expected as a two-character prefix, the user name and a three-character status,
             * split apart in Item_View.
             */
            public String content;
            public String row_number;
            public String id;
        }
    }
}
