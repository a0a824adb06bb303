/*
 * Collects an output file path and a recording time, then starts MyVideoRecordActivity with them
 * to record. The listener sits in a static field that can be reached through
 * getVideoRecordListener.
 */
package Fast.Dialog;

import android.content.Context;

import com.beltadex.instance.MyVideoRecordActivity;

public class MyVideoRecordDialog {
    public static interface MyVideoRecordListener {
        void onSuccess(String filePath);
        void onFail(String errMessage);

    }
    private static MyVideoRecordListener mListener = null;
    private String mFilePath = "";
    /**
     * Static, so a value set through one instance carries over to every later instance; it stays
     * 10 until setVideoTime is called.
     */
    private static int mVideoTime = 10; //录制视频时间
    private Context mContext = null;

    public MyVideoRecordDialog(Context context) {
        mContext = context;
    }


    public void setOutputFile(String filePath) {
        mFilePath = filePath;
    }

    public void setVideoTime(int videoTime) {
        mVideoTime = videoTime;
    }
    public void setVideoRecordListener(MyVideoRecordListener videoListener) {
        mListener = videoListener;
    }

    public static MyVideoRecordListener getVideoRecordListener() {
        return mListener;
    }

    public void show() {

        MyVideoRecordActivity.startDialog(mContext, mFilePath, mVideoTime);

    }
}
