/*
 * Collects a video path and a result listener, then hands the path to MyVideoPreviewActivity to
 * show the preview. The listener is kept in a static field, so it can be fetched through
 * getMyVideoPreviewListener without a reference to this object.
 */
package Fast.Dialog;

import android.content.Context;

import com.beltadex.instance.MyVideoPreviewActivity;

public class MyVideoPreviewDialog {
    public static interface MyVideoPreviewListener {
        void onSuccess(String videoPath);
        void onFail(String errMessage);

    }

    /**
     * Shared by all instances, so the most recent setPreviewVideoListener call wins.
     */
    private static MyVideoPreviewListener mListener = null;

    private String mVideoPath = "";
    private Context mContext = null;

    public MyVideoPreviewDialog(Context context) {
        mContext = context;
    }

    public void setVideoPath(String videoPath) {
        this.mVideoPath = videoPath;
    }

    public void setPreviewVideoListener(MyVideoPreviewListener videoListener) {
        mListener = videoListener;
    }

    public static MyVideoPreviewListener getMyVideoPreviewListener() {
        return mListener;
    }

    public void show() {

        MyVideoPreviewActivity.startDialog(mContext, mVideoPath);

    }
}
