/*
 * Shows the signed-in user's collected residential communities in a paged list that supports both
 * pull-to-refresh and load-more. onInit calls bindlist once. bindlist builds the row adapter,
 * attaches it to the list view, sends both refresh and load-more to getApartmentCollect, and then
 * starts the first refresh. getApartmentCollect requests one page using the list's own page size
 * and index plus the stored username and password. It updates a count label held statically by
 * Activity_My_Collect, toggles the empty view, and clears or appends rows depending on whether the
 * list is refreshing.
 */
package com.zalvalio.pk.fragment;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.net.Uri;
import android.content.Intent;
import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.pk.activity.Activity_My_Collect;
import com.zalvalio.pk.village.activity.Activity_Village_Info;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.FastUtils;

import java.util.ArrayList;
import java.util.List;

public class Collect_Plot_Fragment extends MyFragment
{
    public Collect_Plot_Fragment()
    {

    }

    @Override
    protected int setContentView()
    {
        return R.layout.fragment_collect_plot;
    }

    @Override
    protected void onInit(View view)
    {
        bindlist();
    }

    @Override
    protected void initView()
    {

    }

    @Override
    protected void setData()
    {

    }

    @Override
    protected void onRefresh()
    {

    }

    @Override
    public void onClick(View v)
    {

    }

    public void bindlist()
    {

        // The adapter is final because the row binder and the fetch callbacks both capture it, and
        // every page is added to this single instance.
        final V1Adapter<ShortRentCollect.Info> data = new V1Adapter<>(currContext, R.layout.item_collect_hotel);
        data.imageHelper.setDefaultImageResId(R.drawable.default_img);
        data.imageHelper.setImageSize(300, 300);
        data.bindListener(new V1Adapter.V1AdapterListener<ShortRentCollect.Info>()
        {
            @Override
            public void Item_View(final ViewHolder view, final ShortRentCollect.Info src, int position)
            {
                data.viewBinding.set(view.convertView, src);
                // Cover paths in the response are relative, so the server base URL is put in front
                // of them.
                data.imageHelper.displayImage(view.getImage("图片"), CommonUtily.url + src.B_cover_pics);
                view.setText("title", src.B_name);
                view.setText("时间", src.A_collection_time);

                view.get("lin").setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A row whose B_id is null by FastUtils.isNull does nothing when tapped;
                        // otherwise the detail screen receives the id as the string extra "id".
                        if (!FastUtils.isNull(src.B_id))
                        {
                            Intent intent = new Intent(currContext, Activity_Village_Info.class);
                            intent.putExtra("id", src.B_id + "");
                            startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public void Item_Click(ViewHolder view, ShortRentCollect.Info src, int position)
            {
            }
        });
        final MyListViewV1 v1 = (MyListViewV1) __.get(R.id.listview);
        v1.setDoLoadMoreWhenBottom(true);
        // Mode Both enables pull-down refresh and pull-up load; together with load-at-bottom,
        // scrolling to the end also fetches the next page.
        v1.setDoMode(MyRefreshLayout.Mode.Both);
        // This value is the pageSize sent to the server and also the threshold that decides
        // whether another page exists.
        v1.setPageSize(10);
        v1.setAdapter(data);
        v1.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Refresh and load-more run the same request; they differ only in the page index
                // and refresh state that getApartmentCollect reads from v1. Credentials are read
                // again on every call.
                getApartmentCollect(data, v1, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password);
            }

            @Override
            public void onLoadMore()
            {
                getApartmentCollect(data, v1, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password);
            }
        });
        // Starts the first load; without this call the list stays empty until the user pulls.
        v1.setDoRefreshing();
    }

    public void getApartmentCollect(final V1Adapter<ShortRentCollect.Info> data, final MyListViewV1 v1, String user_name, String password)
    {
        UtilHelper.showProgrssDialog(currContext, "正在获取");
        new Connect(currContext).get(CommonUtily.url + "/User/getApartmentCollect?pageSize=" + v1.getPageSize() + "&pageIndex=" + v1.getPageIndex() + "&user_name=" + Uri.encode(user_name) + "&password=" + Uri.encode(password), new Connect.HttpListener()
                {
                    @Override
                    public void success(String json)
                    {
                        ShortRentCollect s = new ShortRentCollect();
                        JsonHelper.JSON(s, json);
                        // The static label may be null when the activity has not set it, so the
                        // count is written only when it exists.
                        if (Activity_My_Collect.t4 != null)
                            Activity_My_Collect.t4.setText("小区(" + s.total + ")");
                        // The empty view follows the server's overall total, not the number of
                        // rows in this page.
                        if (s.total == 0)
                        {
                            __.get("空视图").setVisibility(View.VISIBLE);
                        } else
                        {
                            __.get("空视图").setVisibility(View.GONE);
                        }
                        // On a refresh the old rows are dropped before the new page is added; on
                        // load-more the new rows are appended.
                        if (v1.isRefresh())
                            data.clear();
                        List<ShortRentCollect.Info> info = new ArrayList<ShortRentCollect.Info>();
                        // The rows arrive as a JSON string inside the outer object, so they are
                        // parsed in a second pass.
                        JsonHelper.JSON(info, ShortRentCollect.Info.class, s.info);
                        // With a page size of 10, a page of 10 rows allows another load and a page
                        // of 7 marks the end; a full final page costs one more, empty, request.
                        v1.nextPage(info.size() >= v1.getPageSize());
                        if (info.size() > 0)
                        {
                            data.add(info);
                            data.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void progress(int current, int total)
                    {

                    }

                    @Override
                    public void finish()
                    {
                        UtilHelper.hideProgressDialog();
                        v1.setDone();
                    }

                    @Override
                    public void fail(int code, String message)
                    {

                    }
                }
        );
    }

    /**
     * Response shape: total is the overall collection count and info holds the row array as JSON
     * text, parsed into Info objects.
     */
    public static class ShortRentCollect
    {
        public String info;
        public int total;


        public static class Info
        {
            public String A_collection_time;
            public int A_id;
            public String B_cover_pics;
            public String B_id;
            public String B_name;
        }
    }
}
