/*
 * Lists the records returned by the /Hotel/getSysMsg endpoint in a refreshable, pageable list.
 * setData calls bindList, which sets up an adapter that gives every row the same icon, the message
 * text and a formatted send time. Refresh and load-more both run httpRequest, which fills a URL
 * template with the encoded credentials and the list's page size and index. A response whose state
 * is 0 is parsed into rows that replace or extend the adapter's contents. The empty view appears
 * only when nothing is held and nothing arrived.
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
import com.zalvalio.wjl.utils.FastUtils;

import java.util.ArrayList;

public class Activity_hotal_message_xitong extends MyActivity {
    /**
     * Accumulates rows across pages; cleared only when a refresh result arrives.
     */
    private V1Adapter<SystemMessageEntity.SystemMessage> data;
    private MyListViewV1 mv_collection_job;

    @Override
    protected int setContentView() {
        return R.layout.activity_hotal_message_zhiwei;
    }

    @Override
    protected void initView() {
        __.setText(R.id.tv_mid,"系统消息");
    }
    @Override
    protected void setData() {
        __.get(R.id.ll_left).setOnClickListener(this);
        bindList();
    }
    private void bindList(){
        data=new V1Adapter<SystemMessageEntity.SystemMessage>(currContext, R.layout.item_hotal_message_xitong);
        data.bindListener(new V1Adapter.V1AdapterListener<SystemMessageEntity.SystemMessage>() {
            @Override
            public void Item_Click(ViewHolder holder, SystemMessageEntity.SystemMessage item, int position) {

            }
            @Override
            public void Item_View(ViewHolder view, SystemMessageEntity.SystemMessage src, int position) {
                // Every row gets the same icon; the time shown is sendtime passed through
                // FastUtils.formatDateTime.
                view.getImage("图标").setImageResource(R.drawable.xx_05);
                view.setText("标题",src.send_content);
                view.setText("时间",FastUtils.formatDateTime(src.sendtime));
            }
        });
        mv_collection_job = (MyListViewV1) __.get(R.id.listview);
        mv_collection_job.setDoMode(MyRefreshLayout.Mode.Both);
        mv_collection_job.setDoLoadMoreWhenBottom(true);
        // Pull-to-refresh and load-more both lead to httpRequest through the listener below.
        mv_collection_job.setDoRefreshing();
        mv_collection_job.setAdapter(data);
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
        // Template with two %s for the encoded user name and password and two %d for page size and
        // index, filled in that order below.
        String url = Constants.url + "/Hotel/getSysMsg?hotel_user_name=%s"+
                "&password=%s"+"&pageSize=%d&pageIndex=%d";
        // The encoded credentials are format arguments, not part of the template, so a % inside
        // them is not read as a format code.
        url = String.format(url, Uri.encode(User_Common.getHotelVerify(currContext).username), Uri.encode(User_Common.getHotelVerify(currContext).password), mv_collection_job.getPageSize(), mv_collection_job.getPageIndex());
        new Connect(currContext).get(url, new Connect.HttpListener() {
            @Override
            public void success(String json) {
                SystemMessageEntity entity = new SystemMessageEntity();
                JsonHelper.JSON(entity, json);
                // Only state 0 is handled; any other value leaves the adapter and views unchanged,
                // and finish or fail still ends the loading state.
                if(entity.state==0){
                    ArrayList<SystemMessageEntity.SystemMessage> arrayList = new ArrayList<SystemMessageEntity.SystemMessage>();
                    JsonHelper.JSON(arrayList, SystemMessageEntity.SystemMessage.class, entity.info);
                    // A refresh clears old rows first, so the emptiness check below sees only the
                    // new result.
                    if (mv_collection_job.isRefresh()) {
                        data.clear();
                    }
                    // The empty view appears only when, after any clear, the adapter holds nothing
                    // and the page brought nothing; a load-more returning 0 rows while rows are
                    // shown keeps the list visible.
                    if(data.getCount()==0&&arrayList.size()==0){
                        __.get("空视图").setVisibility(View.VISIBLE);
                        mv_collection_job.setVisibility(View.GONE);
                    }
                    // With a page size of 20, a page of 20 rows passes true and a page of 0 rows
                    // passes false.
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
                // Stops the list's refreshing or loading indicator once the request completes.
                mv_collection_job.setDone();
            }

            @Override
            public void fail(int pos, String msg) {
                // A failed request stops the indicator too; the rows already shown are kept.
                mv_collection_job.setDone();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:
                startActivity(Activity_hotal_sendjob.class);
                break;
        }
    }
    //系统消息
    public static class SystemMessageEntity{
        /**
         * Only a value of 0 leads to the rows being parsed.
         */
        public int state;
        /**
         * JSON array of rows as a string, parsed a second time in success.
         */
        public String info;
        public static class SystemMessage{
            public String send_time;
            public String read_state;
            /**
             * Shown after formatting by FastUtils.formatDateTime.
             */
            public String sendtime;
            public String send_content;
            public String readtime;
        }
    }
}
