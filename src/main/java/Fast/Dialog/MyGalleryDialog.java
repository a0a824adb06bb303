/*
 * Collects image and video entries for a gallery and opens MyGalleryActivity on them at a chosen
 * start position. Entries are filtered by format as they are added. At most one video is kept
 * until clear() empties the list and resets the video flag.
 */
package Fast.Dialog;

import Fast.Helper.StrHelper;
import Fast.View.MyGridImageView;
import Fast.View.MyGridImageView.UrlModel;
import Fast.View.MyGridImageView.UrlType;

import android.content.Context;

import com.beltadex.instance.MyGalleryActivity;

import java.util.ArrayList;
import java.util.List;

public class MyGalleryDialog {

	private int mPostion = 0;
	private Context mContext;
	private List<UrlModel> mUrlModels;
	private boolean isAddVideo = false;

	public MyGalleryDialog(Context context) {
		mContext = context;
		mUrlModels = new ArrayList<>();
	}

	/**
	 * This index into the collected list is passed as the starting item when show() opens the
	 * activity.
	 */
	public void setSelection(int value) {
		mPostion = value;
	}

	public void show() {
		MyGalleryActivity.start(mContext, mUrlModels, mPostion);
	}

	public void clear() {
		isAddVideo = false;
		mUrlModels.clear();
	}

	public void addImageUrl(String url) {
		// Empty URLs, and URLs StrHelper does not recognise as an image format, are dropped
		// without notice.
		if (StrHelper.isEmpty(url))
			return;
		// 判断格式
		boolean isImage = false;
		if (StrHelper.isImageFmt(url)) {
			isImage = true;
		}
		if (isImage) {
			mUrlModels.add(new MyGridImageView.UrlModel(UrlType.Image, url));
		}
	}

	public void addVideoUrl(String imageUrl, String videoUrl) {
		if (StrHelper.isEmpty(videoUrl))
			return;
		// 判断格式
		boolean isVideo = false;
		if (StrHelper.isVideoFmt(videoUrl)) {
			isVideo = true;
		}
		// 只保留一个视频
		if (isVideo && !isAddVideo) {
			// Later videos are ignored even when valid; only clear() lets a new one in.
			isAddVideo = true;
			mUrlModels.add(new MyGridImageView.UrlModel(UrlType.Video, imageUrl, videoUrl));
		}
	}

	/**
	 * Each entry is routed through the add methods, so bulk adds get the same format checks and
	 * one-video limit. Entries of any other type are skipped.
	 */
	public void addAllUrl(List<UrlModel> urls) {
		for (UrlModel urlModel : urls) {
			switch (urlModel.type) {
			case Image:
				addImageUrl(urlModel.imageUrl);
				break;
			case Video:
				addVideoUrl(urlModel.imageUrl, urlModel.videoUrl);
				break;
			}
		}
	}
}
