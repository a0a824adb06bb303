/*
 * Search screen that lists the verified user's last five saved searches and the server's hot
 * words. A search, or a tap on either list, starts Activity_Category_Search with a "searchcount"
 * extra. _OnResume reloads history into searchlist, rebinds it and fetches the hot words. It also
 * resets i, which limits the keyboard action to one search per resume. Typed searches are saved
 * through Search_VER before the next screen opens, so they appear in the history on return.
 */
package com.zalvalio.pk.activity;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.View.MyGridView;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.Search_VER;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;

import java.util.ArrayList;
import java.util.List;

public class Activity_SY_Search extends BaseActivity {

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_sy_search);
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The button path saves and launches on every tap; unlike the keyboard path it never
		// checks i.
		__.get(R.id.sysearch).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//完成搜索
				String 内容 = __.getText(R.id.edit);
				if(CommonUtily.isNull(内容)){
					UtilHelper.showToast(currContext, "请输入搜索内容");
					return;
				}
				
				//将搜索记录保存实体
				User_Model.SearchInfo info = new User_Model.SearchInfo();
				// The record keeps the current username and password so getSearchInfo can later
				// load history for this user only.
				info.username = User_Common.getVerify(currContext).username;
				info.password = User_Common.getVerify(currContext).password;
				info.searchcount = 内容;
				Search_VER search = new Search_VER(currContext);
				search.save(info);
				Intent intent = new Intent(currContext,Activity_Category_Search.class);
				intent.putExtra("searchcount", 内容);
				startActivity(intent);
			}
		});
		
		((EditText)__.get(R.id.edit)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard Send action or any Enter key event; event can be null for
                // editor actions, hence the null check. Returning true consumes the event, even
                // for empty input.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //完成搜索
					String 内容 = __.getText(R.id.edit);
					if(CommonUtily.isNull(内容)){
						UtilHelper.showToast(currContext, "请输入搜索内容");
						return true;
					}
					// Only the first trigger starts a search; for example, key down and key up of
					// one Enter press open a single screen until _OnResume sets i back to 0.
					if(i==0){
						//将搜索记录保存实体
						User_Model.SearchInfo info = new User_Model.SearchInfo();
						info.username = User_Common.getVerify(currContext).username;
						info.password = User_Common.getVerify(currContext).password;
						info.searchcount = 内容;
						Search_VER search = new Search_VER(currContext);
						search.save(info);
						Intent intent = new Intent(currContext,Activity_Category_Search.class);
						intent.putExtra("searchcount", 内容);
						startActivity(intent);
						Log.i("test1", "123");
						i++;
					}
					
					return true;
                }
                return false;
            }
        });
		
		__.get("删除历史").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "1=1" matches every row, so saved searches of all users are deleted. The list is
				// then reloaded and rebound so the grid shows the result.
				new Search_VER(currContext).deleteWhere("1=1");
				searchlist = User_Common.getSearchInfo(currContext, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password);
				// Keeps the last five entries: 8 records give subList(3, 8), indices 3 to 7, and
				// exactly 5 keeps them all.
				if(searchlist.size()>=5){
					searchlist = searchlist.subList(searchlist.size()-5, searchlist.size());
				}
				bindlisthistory();
			}
		});
	}
	
	//热门搜索
	public static class HotSearch{
		public int state;
		public String info;
		public static class Info{
			public String word;
		}
		
	}
	public int i=0;
	//绑定热门搜索
	public void bindlisthot(final List<HotSearch.Info> info){
		final V1Adapter<HotSearch.Info> data = new V1Adapter<HotSearch.Info>(currContext, R.layout.item_search_hot);
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindListener(new V1Adapter.V1AdapterListener<HotSearch.Info>() {

			@Override
			public void Item_View(ViewHolder view, final HotSearch.Info src, int position) {
				data.viewBinding.set(view.convertView, src);
				view.get("rel").setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext,Activity_Category_Search.class);
						intent.putExtra("searchcount", src.word);
						startActivity(intent);
					}
				});
			}
			
            @Override
            public void Item_Click(Fast.Adapter.ViewHolder holder, HotSearch.Info item,  int position) {
            	
            }

		});
		
		MyGridView v = (MyGridView) __.get(R.id.gridview);
		data.add(info);
		v.setAdapter(data);
	}

	//绑定历史搜索
	public void bindlisthistory(){
		final V1Adapter<User_Model.SearchInfo> data = new V1Adapter<User_Model.SearchInfo>(currContext, R.layout.item_search_history);
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindListener(new V1Adapter.V1AdapterListener<User_Model.SearchInfo>() {

			@Override
			public void Item_View(ViewHolder view, final User_Model.SearchInfo src, int position) {
				data.viewBinding.set(view.convertView, src);
				
				view.get("rel").setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext,Activity_Category_Search.class);
						intent.putExtra("searchcount", src.searchcount);
						startActivity(intent);
					}
				});
			}
            @Override
            public void Item_Click(Fast.Adapter.ViewHolder holder, User_Model.SearchInfo item,  int position) {
            	
            }

		});
		
		MyGridView v = (MyGridView) __.get(R.id.gridview1);
		data.add(searchlist);
		v.setAdapter(data);
	}
	
    /**
     * Without a progress dialog; an empty word list leaves the hot grid unchanged, while a failure
     * or non-zero state shows the "账号或密码错误" toast.
     */
    public void getHotSearch() {

        new Connect(currContext).get(CommonUtily.url + "/User/getHotSearch", new Connect.HttpListener() {
            @Override
            public void success(String response) {
                HotSearch s = new HotSearch();
                JsonHelper.JSON(s, response);
                if (s.state == 0) {
                	List<HotSearch.Info>  hot = new ArrayList<HotSearch.Info>();
                	JsonHelper.JSON(hot, HotSearch.Info.class, s.info);
                	if(hot.size()>0){
                		bindlisthot(hot);
                	}
                }else{
                	UtilHelper.showToast(currContext,"账号或密码错误");
                }
            }

            @Override
            public void progress(int start, int end) {
            }

            @Override
            public void finish() {
            }
            @Override
            public void fail(int errorNo, String strMsg) {
            	UtilHelper.showToast(currContext,"账号或密码错误");
            }
        });

    }
	
	/**
	 * Holds at most the five newest history records after trimming and is shared by _OnResume, the
	 * delete handler and bindlisthistory.
	 */
	List<User_Model.SearchInfo> searchlist;
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnResume() {
		// Resetting i lets the keyboard action start a search again after returning from the
		// results screen.
		i=0;
		searchlist = User_Common.getSearchInfo(currContext, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password);
		if(searchlist.size()>=5){
			searchlist = searchlist.subList(searchlist.size()-5, searchlist.size());
		}
		bindlisthistory();
		getHotSearch();
	}

}
