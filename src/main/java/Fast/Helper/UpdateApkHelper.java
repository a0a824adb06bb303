/*
 * Checks a server for a newer app version and, if one exists, offers to download and install it.
 * CheckVersion shows a progress dialog and starts CheckVersionTask on a new thread. The task
 * fetches an XML document and parses version, url and description into mUpdataInfo. It compares
 * the version string with the installed one and posts a result code to a Handler. The handler
 * hides the dialog and then shows either the upgrade prompt or an error toast. Accepting the
 * prompt calls download, whose listener drives a horizontal progress dialog, hands the saved file
 * to the installer and shows a retry prompt on failure.
 */
package Fast.Helper;

import Fast.Config.AppConfig;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class UpdateApkHelper {

	private final String TAG = "UpdateApkHelper";

	/**
	 * Message codes sent from the check thread to the handler. UPDATA_NONEED only dismisses the
	 * progress dialog.
	 */
	private final int UPDATA_NONEED = 0;
	private final int UPDATA_CLIENT = 1;
	private final int GET_UNDATAINFO_ERROR = 2;

	/**
	 * Written by the check thread and read later by the dialogs; both the retry and upgrade
	 * prompts take the download URL from it.
	 */
	private UpdataInfo mUpdataInfo;
	private Context mContext;
	private ProgressDialog mProgress = null;
	private String mLocalVersion;
	private String mUrlServer;
	
	public class UpdataInfo {
		
		public String version;
		public String url;
		public String description;

	}
	
	public UpdateApkHelper(Context context) {
		mContext = context;
		// Created once per helper and reused for every download attempt, including retries.
		mProgress = new ProgressDialog(context);
		mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgress.setMessage("\u66f4\u65b0\u5b89\u88c5");
	}

	/**
	 * The network check itself runs on a separate thread; this method only shows the progress
	 * dialog and starts that thread.
	 */
	public void CheckVersion(String urlServer) {
		mUrlServer = urlServer;
		try {
			UtilHelper.showProgrssDialog(mContext, "\u6b63\u5728\u68c0\u67e5\u66f4\u65b0");
			// The local version is read before the thread starts, and the task compares against
			// this value.
			mLocalVersion = AppHelper.getVersion(mContext);
			CheckVersionTask cv = new CheckVersionTask();
			new Thread(cv).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showRetryDialog(){
		AlertHelper bulid = new AlertHelper(mContext);
		bulid.setTitle("\u4e0b\u8f7d\u5931\u8d25");
		bulid.setMessage("\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u5df2\u7ecf\u6253\u5f00\uff0c\u7136\u540e\u518d\u7ee7\u7eed\u8bbf\u95ee\uff01");
		bulid.setOnAlertClickListener(new AlertHelper.OnAlertClickListener() {

			@Override
			public void onOK() {
				// Retrying restarts the download with the URL from the last successful check.
				download(mUpdataInfo.url);
			}

			@Override
			public void onCancel() {

			}
		});
		bulid.show();
	}
	
	private void showUpdataDialog() {
		AlertHelper bulid = new AlertHelper(mContext);
		bulid.setTitle("\u7248\u672c\u5347\u7ea7");
		bulid.setMessage(mUpdataInfo.description);
		bulid.setOnAlertClickListener(new AlertHelper.OnAlertClickListener() {

			@Override
			public void onOK() {
				download(mUpdataInfo.url);
			}

			@Override
			public void onCancel() {

			}
		});
		bulid.show();
	}

	private void download(String url){
		String dir = AppConfig.get(mContext).getCurrDownLoadDir();
		// The file name is derived from the URL, and the file is saved into the configured
		// download directory.
		String fileName = FileHelper.getUrlToFileName(url);
		DownLoadHelper.getInstance().downLoadFile(url, dir,
				fileName, new DownLoadHelper.DownloadListener() {

					@Override
					public void onStart() {
						mProgress.show();
					}

					@Override
					public void onProcess(int downSize, int fileSize) {
						// Both values come from the listener on every callback, so the bar's scale
						// follows the reported file size.
						mProgress.setProgress(downSize);
						mProgress.setMax(fileSize);
					}

					@Override
					public void onSuccess(String filePath) {
						mProgress.hide();
						File file = new File(filePath);
						// Installs only when the reported file actually exists.
						if (file.exists()) {
							UtilHelper.showToast(mContext, "\u5b89\u88c5\u4e2d");
							MobileHelper.installApk(mContext, file);
						}

					}

					@Override
					public void onFail() {
						mProgress.hide();
						UtilHelper.showToast(mContext, "\u66f4\u65b0\u5931\u8d25");
						showRetryDialog();
					}

					@Override
					public void onCancel() {
						mProgress.hide();
						UtilHelper.showToast(mContext, "\u53d6\u6d88\u66f4\u65b0");
					}
				});
	}
	
	
	private class CheckVersionTask implements Runnable {

		public void run() {
			try {
				URL url = new URL(mUrlServer);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				int code = conn.getResponseCode();
				InputStream is = null;
				// Only a 200 response supplies a stream; otherwise null is handed to the parser.
				// Any exception raised from there lands in the catch below, which reports
				// GET_UNDATAINFO_ERROR.
				if (code == 200) {
					is = conn.getInputStream();
				}
				mUpdataInfo = getUpdataInfo(is);
				Log.d(TAG, mUpdataInfo.version + "," + mLocalVersion);
				// This is plain string equality, not an ordering, so any difference triggers the
				// upgrade prompt, even a server version older than the local one. A missing
				// version element leaves version null, so this call throws and the failure is
				// reported as an error.
				if (mUpdataInfo.version.equals(mLocalVersion)) {
					Log.i(TAG, "\u7248\u672c\u53f7\u76f8\u540c");
					Message msg = new Message();
					msg.what = UPDATA_NONEED;
					handler.sendMessage(msg);
				} else {
					Log.i(TAG, "\u7248\u672c\u53f7\u4e0d\u76f8\u540c ");
					Message msg = new Message();
					msg.what = UPDATA_CLIENT;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Any failure here, such as a bad URL, a timeout or a parse error, becomes an
				// error message to the handler.
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}

		}

		/**
		 * Walks the pull-parser events once; for each start tag named version, url or description,
		 * nextText reads its text. Other tags are ignored, and a field whose tag is absent stays
		 * null. For example, a document with only version 2.0 and a url gives version "2.0", url
		 * set and description null.
		 */
		public UpdataInfo getUpdataInfo(InputStream is) throws Exception {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");// 设置解析的数据源
			int type = parser.getEventType();
			UpdataInfo updataInfo = new UpdataInfo();// 实体
			while (type != XmlPullParser.END_DOCUMENT) {

				switch (type) {
				case XmlPullParser.START_TAG:
					if ("version".equals(parser.getName())) {
						updataInfo.version = parser.nextText(); // 获取版本号
					} else if ("url".equals(parser.getName())) {
						updataInfo.url = parser.nextText(); // 获取要升级的APK文件
					} else if ("description".equals(parser.getName())) {
						updataInfo.description = parser.nextText(); // 获取该文件的信息

					}
					break;
				}
				// Advances to the next parser event, so the loop ends at END_DOCUMENT.
				type = parser.next();

			}

			return updataInfo;
		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				UtilHelper.hideProgressDialog();
				// UPDATA_NONEED has no case, so an up-to-date result only hides the progress
				// dialog.
				switch (msg.what) {

				case UPDATA_CLIENT:
					showUpdataDialog();
					break;
				case GET_UNDATAINFO_ERROR:
					UtilHelper.showToast(mContext, "\u83b7\u53d6\u670d\u52a1\u5668\u66f4\u65b0\u4fe1\u606f\u5931\u8d25");
					break;

				}
			}
		};

	}
}
