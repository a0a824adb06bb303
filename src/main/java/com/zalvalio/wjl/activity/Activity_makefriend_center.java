/*
 * Shows a paged, pull-to-refresh list of topic posts for one board, whose id arrives in the
 * launching intent's "id" extra, and lets the user open, comment on, like or unlike, and delete
 * their own posts. setData reads the board id and calls bindList, which builds the row adapter and
 * attaches the list; every refresh or load-more calls httpRequest, and its reply comes back
 * through onSuccess or onFail. Like taps first ask the server whether this user already liked the
 * topic, then call addZan or canncelZan, which patch the like counter of the row in place. The
 * adapter and list view are fields shared by all these callbacks, so bindList must run before any
 * request or reply arrives.
 */
package com.zalvalio.wjl.activity;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Dialog.MyGalleryDialog;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.View.MyGridImageView;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.net.Uri;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.pk.activity.Activity_Login;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.FastUtils;
import com.zalvalio.wjl.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题帖子列表中心
 */
public class Activity_makefriend_center extends MyActivity {
	/**
	 * apdater
	 */
	private Fast.Adapter.V1Adapter<MakeFriendEntity.MakeFriend> adapter;
	/**
	 * 父类传递的板块tid
	 */
	private int id;
	/**
	 * view
	 */
	private MyListViewV1 mv_makefriend;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.ll_right:
			// A blank username counts as logged out, so the login screen opens instead of the
			// topic editor; otherwise the board id goes along as "plate_id" so the new topic is
			// posted to this board.
			if(FastUtils.isNull(User_Common.getVerify(currContext).username)){
				startActivity(Activity_Login.class);
			}else{
				Intent intent = new Intent(currContext, Activity_send_topic.class);
				intent.putExtra("plate_id", id);
			     startActivityForResult(intent, 1);
			}
		  break;
		}
	}

	/**
	 * 刷新列表
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 triggers a reload, whatever the request code; the empty view is
        // hidden first because onSuccess may have shown it when the board had no topics.
        if (resultCode ==1) {
        	//刷新数据
        	if(mv_makefriend!=null){
        		__.get("空视图").setVisibility(View.GONE);
        		mv_makefriend.setVisibility(View.VISIBLE);
        		mv_makefriend.setDoRefreshing();
        	}
          }
    }
	
	
	@Override
	protected int setContentView() {
		return R.layout.activity_makefriend_center;
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "交友中心");

		 TextView tv_right = (TextView) __.get(R.id.tv_right);
		 tv_right.setVisibility(View.VISIBLE);
		 tv_right.setTextSize(14F);
		 tv_right.setText("发话题");
		 tv_right.setTextColor(getResources().getColor(R.color.app_color));
		

	}

	@Override
	protected void setData() {
		// Falls back to board 0 when the caller passed no "id" extra; this value is used in every
		// list request and in the "plate_id" sent to the editor.
		id = getIntent().getIntExtra("id", 0);
		__.get(R.id.ll_left).setOnClickListener(this);
		__.get(R.id.ll_right).setOnClickListener(this);
		bindList();

	}

	/**
	 * 绑定列表
	 */
	private void bindList() {

		// The row callback below fills each recycled row from one MakeFriend item; the position it
		// captures is the row index at bind time, and later replies act on whatever item holds
		// that index then.
		adapter = new V1Adapter<MakeFriendEntity.MakeFriend>(currContext,R.layout.item_makefriend_center);
		adapter.bindListener(new V1Adapter.V1AdapterListener<MakeFriendEntity.MakeFriend>() {
					public void Item_View(final ViewHolder holder, final MakeFriendEntity.MakeFriend item, final int position) {

						holder.setText("标题", item.nickname);
						holder.setText("内容", item.content);

						holder.setText("时间",FastUtils.formatDateTime(item.releasetime));
						holder.setText("评论数", item.comment_cnt+ "");
						holder.setText("点赞数", item.zan_cnt+ "");
						_imageHelper.displayImage(holder.getImage("头像"), Constants.url + item.head_portrait, 400,300,R.drawable.default_img);
						// 动态对帖子图片进行布局
						bindPic(holder, item);
						final TextView zanCountView = (TextView)holder.get("点赞数");
						
                        // The delete button appears only when the post's nickname equals the
                        // logged-in user's nickname; the else branch hides it again because
                        // recycled rows may still show it from an earlier post.
                        if(item.nickname.equals(User_Common.getVerify(currContext).nickname)){
                        	holder.get(R.id.btn_remove).setVisibility(View.VISIBLE);
                        	holder.get(R.id.btn_remove).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								   removeTopic(item.id ,position);		
								}
								
								/**
								 * 删除话题
								 */
								private void removeTopic(int id, final int position) {
								     // Deletion posts the topic id together with the stored
								     // credentials; the row is removed locally only when the
								     // reply's state is 0, and any other state or a parse error
								     // leaves the list unchanged.
								     String url=Constants.url+"/User/delTopic";
								     HttpParams data=new HttpParams();
								     data.put("topic_id", id);
								     data.put("user_name", User_Common.getVerify(currContext).username);
									 data.put("password", User_Common.getVerify(currContext).password); 
										new Connect(currContext).post(url, data,new Connect.HttpListener() {

											@Override
											public void success(String result) {
												try {
													JSONObject json = new JSONObject(result);
													int state = json.getInt("state");
													if (state == 0) {
														adapter.remove(position);
														adapter.notifyDataSetChanged();
														showToast("删除成功");
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
											
											@Override
											public void progress(int bytesWritten, int totalSize) {
												
											}
											
											@Override
											public void finish() {
												
											}
											
											@Override
											public void fail(int errorNo, String message) {
												
											}
										});
								}
							});
                        }else{
                        	holder.get(R.id.btn_remove).setVisibility(View.GONE);
                        }
						
					
						// Tapping the row and tapping the comment area open the same details
						// screen with the same ids; the comment tap also sets "isComment" to true.
						holder.get(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(currContext,Activity_makefriend_details.class);
								intent.putExtra("topic_id", item.id);
								intent.putExtra("plate_id", item.plate_id);
								startActivity(intent);
							}
						});

						holder.get(R.id.ll_comment).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(currContext, Activity_makefriend_details.class);
								intent.putExtra("topic_id", item.id);
								intent.putExtra("plate_id", item.plate_id);
								intent.putExtra("isComment", true);
								startActivity(intent);
							}
						});
						
					
						//点赞
						holder.get(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

									// Login is checked inside isZaned, so a logged-out tap goes to
									// the login screen without sending any request.
									isZaned(item.id, position);
				
								
							}

						});
						

					}

					@Override
					public void Item_Click(ViewHolder holder,MakeFriendEntity.MakeFriend item, int position) {
						
					}

					/**
					 * 绑定帖子图片，点击图片打开大图浏览
					 */
					private void bindPic(ViewHolder holder, MakeFriendEntity.MakeFriend item) {
								final MyGridImageView grid = (MyGridImageView) holder.get(R.id.gridImageView1);
								// The grid belongs to a reused row, so earlier URLs are cleared
								// before this post's images are added.
								grid.clearImageUrl();
								// files holds the post's image paths; each non-blank piece is
								// prefixed with the server base URL, so a value yielding "/a.jpg"
								// and "" adds only one image.
								String[] strins=FastUtils.splitString(item.files);
								for (int i = 0; i < strins.length; i++) {
									LogUtils.LOGI("图片："+strins[i]);
									if(!FastUtils.isNull(strins[i])){
										grid.addImageUrl(Constants.url + strins[i]);
									}

								}
								grid.notifyDataSetChanged();
								grid.setGridImageListener(new MyGridImageView.MyGridImageListener() {
									@Override
									public void onClick(String imageUrl,int position) {
										// The gallery opens with every URL in this grid and starts
										// at the tapped image's index.
										showGalleryDlg(grid, position);
									}
								});
						}

					private void showGalleryDlg(MyGridImageView grid,int position) {
						MyGalleryDialog picDlg = new MyGalleryDialog(currContext);
						picDlg.setSelection(position);
						picDlg.addAllUrl(grid.getAllUrls());
						picDlg.show();
					}	
				});

		mv_makefriend = (MyListViewV1) __.get(R.id.mv_makefriend);
		// Pull-down refresh and bottom load-more both run the same request; onSuccess tells them
		// apart through isRefresh, and the page index picks which page is fetched.
		mv_makefriend.setDoMode(MyRefreshLayout.Mode.Both);
		mv_makefriend.setDoLoadMoreWhenBottom(true);
		mv_makefriend.setDoRefreshing();
		mv_makefriend.setAdapter(adapter);
		mv_makefriend.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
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
	

	/**
	 * 判断是否已经点过赞
	 * 
	 * @param topic_id
	 * @param position
	 */
	private void isZaned(final int topic_id,final int position) {
		if (CommonUtily.isNull(User_Common.getVerify(currContext).username)) {
			Intent intent = new Intent(currContext, Activity_Login.class);
			startActivity(intent);
		} else { 
			// Username and password are URL-encoded because they are placed straight into the
			// query string.
			String purl = Constants.url+ "/User/isTpZan?user_name="+ Uri.encode(User_Common.getVerify(currContext).username)+ "&password=" + Uri.encode(User_Common.getVerify(currContext).password)+"&topic_id="+topic_id; 
			new Connect(currContext).get(purl,new  Connect.HttpListener() {
				
				@Override
				public void success(String result) {
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
							//如果是0则点赞，否则，取消点赞
						if (state == 0) {
							addZan(topic_id, position);
						}else{
							canncelZan(topic_id, position);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void progress(int bytesWritten, int totalSize) {
					
				}
				
				@Override
				public void finish() {
					
				}
				
				@Override
				public void fail(int errorNo, String message) {
					
				}
			});
		}
		

	}

	/**
	 * 添加点赞
	 * 
	 * @param topic_id
	 * @param position
	 */
	private void addZan(final int topic_id, final int position) {

         HttpParams data=new HttpParams();
         data.put("topic_id", topic_id);
	     data.put("user_name", User_Common.getVerify(currContext).username);
		 data.put("password", User_Common.getVerify(currContext).password); 
		 // zanid is always sent as 0 when adding a like.
		 data.put("zanid",0); 
		 UtilHelper.showProgrssDialog("正在点赞");
	     new Connect(currContext).post(Constants.Zan_url, data, new Connect.HttpListener() {
			
			@Override
			public void success(String result) {
				try {
					JSONObject json = new JSONObject(result);
						int  state = json.getInt("state");
						if (state == 0) {
							// The counter is changed locally rather than reloaded: a row showing 4
							// likes shows 5 after success. The null check skips the update when no
							// item is returned for that index.
							MakeFriendEntity.MakeFriend entity = adapter.get(position); 
							if (entity != null) {
								entity.isMyzan = true;
								entity.zan_cnt +=1;
								adapter.set(position, entity);
								adapter.notifyDataSetChanged();
							}
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void progress(int bytesWritten, int totalSize) {
				
			}
			
			@Override
			public void finish() {
				// The progress dialog opened above is closed in both finish and fail, so it is
				// hidden on either outcome.
				UtilHelper.hideProgressDialog();
			}
			
			@Override
			public void fail(int errorNo, String message) {
				UtilHelper.hideProgressDialog();
			}
		});
	}

	/**
	 * 取消点赞
	 * @param topic_id
	 * @param position
	 */
	private void canncelZan(final int topic_id, final int position) {
		    HttpParams data=new HttpParams();
	        data.put("topic_id", topic_id);
		    data.put("user_name", User_Common.getVerify(currContext).username);
			data.put("password", User_Common.getVerify(currContext).password); 
		    UtilHelper.showProgrssDialog("取消点赞中");
		    // Mirrors addZan, but it sends no zanid and on state 0 lowers the counter by one and
		    // clears isMyzan.
		    new Connect(currContext).post(Constants.Zan_cancel_url, data, new Connect.HttpListener() {
				
				@Override
				public void success(String result) {
					try {
						JSONObject json = new JSONObject(result);
							int  state = json.getInt("state");
							if (state == 0) {
								MakeFriendEntity.MakeFriend entity = adapter.get(position); 
								if (entity != null) {
									entity.isMyzan = false;
									entity.zan_cnt -=1;
									adapter.set(position, entity);
									adapter.notifyDataSetChanged();
								}
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void progress(int bytesWritten, int totalSize) {
					
				}
				
				@Override
				public void finish() {
						UtilHelper.hideProgressDialog();
				}
				
				@Override
				public void fail(int errorNo, String message) {
					 UtilHelper.hideProgressDialog();	
				}
			});
	}


	/** ================================== help methods ============================================== */
	private void httpRequest() {
		// The board id is joined in directly and the two %d slots are filled by format: board 5,
		// page size 10 and page index 1 give
		// ".../getTopicInfoList?plate_id=5&pageSize=10&pageIndex=1". The reply is handled in
		// onSuccess.
		String url = Constants.url + "/User/getTopicInfoList?plate_id="+ id+"&pageSize=%d&pageIndex=%d";
		url = String.format(url, mv_makefriend.getPageSize(),mv_makefriend.getPageIndex());
		get_Request(url, null, 0);
	}

	@Override
	protected void onSuccess(String retult, int code) {
		// The switch is on the constant 0, so this branch runs for every reply whatever its code.
		switch (0) {
		case 0: {

			MakeFriendEntity entity = new MakeFriendEntity();
			JsonHelper.JSON(entity,retult);
			
			// A total of 0 swaps the list for the empty view, but the steps below still run, so
			// the adapter is still cleared on a refresh and the loading state still ends.
			if (entity.total==0) {
				 __.get("空视图").setVisibility(View.VISIBLE);
				 mv_makefriend.setVisibility(View.GONE);
			}
			if (mv_makefriend.isRefresh()) {
				// Only a refresh throws away earlier rows; a load-more reply appends to them.
				adapter.clear();
			}
			
			ArrayList<MakeFriendEntity.MakeFriend> arrayList = new ArrayList<MakeFriendEntity.MakeFriend>();
			// info is a second JSON document holding the rows, so it is parsed again into
			// MakeFriend objects.
			JsonHelper.JSON(arrayList,MakeFriendEntity.MakeFriend.class, entity.info);
			
			// A full page suggests more pages remain: with page size 10, a reply of 10 rows passes
			// true and a reply of 7 passes false.
			mv_makefriend.nextPage(arrayList.size() >= mv_makefriend.getPageSize());
			adapter.add(arrayList);
			adapter.notifyDataSetChanged();
			mv_makefriend.setDone();

			break;
		}
		}
	}

	@Override
	protected void onFail(int retultcode, String retult, int code) {
		// Ends the loading state on failure so the list can be refreshed again; rows already shown
		// stay.
		mv_makefriend.setDone();
	}

	/**
	 * Reply shape for the topic list: total counts the matching topics and info carries the rows
	 * as JSON text; the field defaults apply to any value the parser does not set.
	 */
	public static class MakeFriendEntity{
		public int total = 0;
		public String info = "";
		public static class MakeFriend {

			public int row_number = 0;
			public int id = 0;
			public int plate_id = 0;
			public String title = "";
			public String content = "";
			public String files = "";
			public int topic_user_id = 0;
			public int is_essence = 0;
			public int is_top = 0;
			public String releasetime = "";
			public String head_portrait = "";
			public String nickname = "";
			public int zan_cnt = 0;
			public int comment_cnt = 0;
			/**
			 * isMyzan is never read when rows are bound; addZan and canncelZan set it, and the
			 * ll_zan tap asks the server each time.
			 */
			public boolean isMyzan;
		}

	}


}
