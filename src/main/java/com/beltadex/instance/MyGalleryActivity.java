/*
 * Shows a full-screen pager over a list of media models passed through the intent. Image pages
 * load through an image helper, and video pages play inline with a replay button and a buffering
 * spinner. _OnInit builds the helper, then the adapter and pager, then the back button, and reads
 * the intent last, so every view and the adapter exist before data arrives. addAllUrl filters the
 * models into the adapter, keeping valid images plus at most one video moved to the front, and
 * turns the tapped model index into the matching pager index. setData then opens that page under a
 * "current / total" label.
 */
package com.beltadex.instance;

import Fast.Activity.BaseActivity;
import Fast.Adapter.MyPagerAdapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.ImageHelper;
import Fast.Helper.StrHelper;
import Fast.View.MyGridImageView;
import Fast.View.MyVideoView;
import Fast.View.MyViewPager;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.beltadex.R;

import java.io.Serializable;
import java.util.List;

public final class MyGalleryActivity extends BaseActivity {
	private int mPostion = 0;
	private MyPagerAdapter<String> mAdapter;
	private MyViewPager mViewPager;
	private TextView mPageNumber;
	private ImageHelper mImageHelper;
	private List<MyGridImageView.UrlModel> mUrlModels;

	private boolean isAddVideo = false;

	/**
	 * The keys "urlModels" and "postion" must match what initData reads. The cast to Serializable
	 * fails at runtime if the list does not implement it, and the new-task flag lets a
	 * non-activity context launch the screen.
	 */
	public static void start(Context context, List<MyGridImageView.UrlModel> urlModels,
			int postion) {
		Intent intent = new Intent();
		intent.putExtra("urlModels", (Serializable) urlModels);
		intent.putExtra("postion", postion);
		intent.setClass(context, MyGalleryActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.fast_activity_mygalleryactivity);
		initHepler();
		initGallery();
		initEvent();
		initData();
	}

	private void initEvent() {
		__.get("back").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// This starts as an index into the model list, and addAllUrl rewrites it as an adapter
		// index.
		mPostion = getIntent().getIntExtra("postion", 0);
		mUrlModels = (List<MyGridImageView.UrlModel>) getIntent()
				.getSerializableExtra("urlModels");
		addAllUrl(mUrlModels);
		setData();
	}

	private void initHepler() {
		mImageHelper = new ImageHelper(currContext);
		mImageHelper.setDefaultImageResId(R.drawable.fast_img);
	}

	private void initGallery() {
		mAdapter = new MyPagerAdapter<String>();
		mAdapter.setPagerAdapterListener(new MyPagerAdapter.MyPagerAdapterListener<String>() {
			@Override
			public View Item_MakeView(String src, int position) {
				return View.inflate(currContext,
						R.layout.fast_activity_mygalleryactivity_item, null);
			}

			@Override
			public void Item_View(final ViewHolder view, final String src,
					int position) {
				// Each page starts with all four views hidden, so only the views for its media
				// type end up visible.
				view.hide(R.id.videoView1);
				view.hide(R.id.videoReplayView1);
				view.hide(R.id.videoProgressBar1);
				view.hide(R.id.imageView1);
				if (StrHelper.isVideoFmt(src)) {
					view.show(R.id.videoView1);
					view.show(R.id.videoProgressBar1);
					final MyVideoView video = (MyVideoView) view.get(R.id.videoView1);
					// When playback ends or fails, the replay button appears and the spinner goes
					// away, so the user can restart by tapping replay.
					video
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mediaPlayer) {
									view.show(R.id.videoReplayView1);
									view.hide(R.id.videoProgressBar1);
								}
							});
					video.setOnInfoListener(new MediaPlayer.OnInfoListener() {
						@Override
						public boolean onInfo(MediaPlayer mp, int what,
								int extra) {
							switch (what) {
							case MediaPlayer.MEDIA_INFO_BUFFERING_START:
								view.show(R.id.videoProgressBar1);
								break;
							case MediaPlayer.MEDIA_INFO_BUFFERING_END:
								view.hide(R.id.videoProgressBar1);
								break;
							}
							return true;
						}
					});
					video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mediaPlayer) {
							view.hide(R.id.videoReplayView1);
							view.hide(R.id.videoProgressBar1);
						}
					});
					video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							view.show(R.id.videoReplayView1);
							view.hide(R.id.videoProgressBar1);
							return true;
						}
					});
					view.get(R.id.videoReplayView1).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									view.hide(R.id.videoReplayView1);
									view.hide(R.id.videoProgressBar1);
									// Setting the path again reloads the video before start plays
									// it.
									video.setVideoPath(src);
									video.start();
								}
							});
					video.setVideoPath(src);
					video.start();
				} else {
					view.show(R.id.imageView1);
					mImageHelper.displayImage(view.getImage(R.id.imageView1),
							src, 1200, 1200);
				}
			}
		});

		mPageNumber = (TextView) __.get(R.id.pageNumber);
		mViewPager = (MyViewPager) __.get(R.id.myViewPager1);
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The pager position is zero-based, so position 0 of 3 pages reads "1 / 3".
				mPageNumber.setText((position + 1) + " / "
						+ mAdapter.getCount());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void setData() {
		// The label is preset for page 1 because onPageSelected only updates it after a page
		// change, and moving to a nonzero mPostion then corrects it.
		mPageNumber.setText("1 / " + mAdapter.getCount());
		mAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(mPostion);
	}

	private void addImageUrl(String imageUrl) {
		if (!StrHelper.isEmpty(imageUrl)) {
			boolean isImage = false;
			if (StrHelper.isImageFmt(imageUrl))
				isImage = true;
			if (isImage) {
				mAdapter.add(imageUrl);
			}
		}
	}

	// Only the first video is added, and it is placed at the front
	private void addVideoUrl(String imageUrl, String videoUrl) {
		if (!StrHelper.isEmpty(videoUrl)) {
			boolean isVideo = false;
			if (StrHelper.isVideoFmt(videoUrl))
				isVideo = true;
			// isAddVideo is shared with addAllUrl, which uses it to allow for the video inserted
			// at index 0.
			if (isVideo && !isAddVideo) {
				isAddVideo = true;
				mAdapter.add(0, videoUrl);
			}
		}
	}

	private void addAllUrl(List<MyGridImageView.UrlModel> urlModels) {
		// For example, [Image A, Video V, Image B] with postion 2 ends with imagePos 1, plus 1 for
		// the front video, which gives adapter index 2 in [V, A, B]. A tapped video, or a model
		// that was skipped, maps to 0.
		int index = 0;
		int imagePos = -1;
		boolean videoPicked = false;
		for (MyGridImageView.UrlModel urlModel : urlModels) {
			// Comparing the count before and after shows whether this model was really added,
			// since empty or wrong-format URLs are skipped.
			int before = mAdapter.getCount();
			switch (urlModel.type) {
			case Image:
				addImageUrl(urlModel.imageUrl);
				if (index == mPostion && mAdapter.getCount() > before)
					imagePos = before - (isAddVideo ? 1 : 0);
				break;
			case Video:
				addVideoUrl(urlModel.imageUrl, urlModel.videoUrl);
				if (index == mPostion && mAdapter.getCount() > before)
					videoPicked = true;
				break;
			}
			index++;
		}
		// Map the model position to the adapter position.
		mPostion = (videoPicked || imagePos < 0) ? 0 : imagePos + (isAddVideo ? 1 : 0);
	}

	@Override
	protected void _OnResume() {
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
