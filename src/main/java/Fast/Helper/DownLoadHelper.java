/*
 * Downloads files over HTTP, either blocking the caller or on one background thread per URL that
 * reports progress to a listener. The asynchronous path creates a DownThread, keeps it in the
 * static queue list while it runs, and the thread removes itself when it finishes; the list object
 * is the lock for adding, cancelling and removing. Each thread posts status codes to its own
 * Handler, which calls the listener and tracks the current state. Because of this, cancel() only
 * needs to flag the thread, and the copy loop and the handler do the rest.
 */
package Fast.Helper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownLoadHelper {
	public static String TAG = "DownLoadHelper";
	private static DownLoadHelper instance = null;
	/**
	 * Shared by every DownThread; it holds only running tasks, because each thread removes itself
	 * at the end of run().
	 */
	private static ArrayList<DownThread> mDownQueueList = null; // 下载队列

	private static final int CONNECT_TIMEOUT = 5000;// 链接超时时间5秒
	private static final int READ_TIMEOUT = 10000;// 读取超时时间10秒
	/**
	 * Message codes sent to a DownThread's Handler and stored in its mDownState; DOWN_CANCEL stays
	 * in place once it is set.
	 */
	private static final int DOWN_START = 2; // 开始下载
	private static final int DOWN_SUCCESS = 3; // 下载完成
	private static final int DOWN_FAIL = 4; // 下载失败
	private static final int DOWN_CANCEL = 5; // 取消下载
	private static final int DOWN_PROCESS =8;//正在下载

	enum DownloadState {
		START, PROCESS, SUCCESS, FAIL, CANCEL
	}

	/**
	 * Lazily creates the single instance; its constructor allocates the shared queue list that the
	 * other methods lock on.
	 */
	public static DownLoadHelper getInstance() {
		if (instance == null) {
			instance = new DownLoadHelper();
		}
		return instance;
	}

	private DownLoadHelper() {
		mDownQueueList = new ArrayList<DownLoadHelper.DownThread>();
	}

	/**
	 * Blocks the calling thread: streams the response body into dir/fileName in 1 KB chunks and
	 * returns the file, or returns null after printing the stack trace on any exception; no
	 * listener or queue is involved.
	 */
	public File downLoadFile(String url, String dir, String fileName) {
		try {
			File file = new File(dir, fileName);
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			InputStream is = conn.getInputStream();
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			int len = 0;
			byte[] buf = new byte[1024];
			while ((len = is.read(buf)) > 0) {
				bos.write(buf, 0, len);
			}
			bos.flush();
			bos.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns at once and reports through the listener. A request whose URL already has a running
	 * task is ignored, even if dir or fileName differ. The listener runs on the calling thread's
	 * Looper, because the thread's Handler is built during construction here.
	 */
	public void downLoadFile(String url, String dir, String fileName,
			DownloadListener listener) {
		DownInfo downInfo = new DownInfo(url, dir, fileName);
		// The check and the add happen under one lock, so two callers with the same URL cannot
		// both start a thread.
		synchronized (mDownQueueList) {
			if (isDownQueue(downInfo)){
				Log.d(TAG,"任务在进行中["+url+"]");
				return;
			}
			DownThread tasks = new DownThread(downInfo, listener);
			mDownQueueList.add(tasks);
			tasks.start();
		}
	}

	private boolean isDownQueue(DownInfo task) {
		boolean isExists = false;
		for (int i = mDownQueueList.size() - 1; i >= 0; i--) {
			// Matches on URL only, using equals, so a null url throws NullPointerException here.
			if (mDownQueueList.get(i).mDownInfo.url.equals(task.url)) {
				isExists = true;
				break;
			}
		}
		return isExists;
	}

	public ArrayList<DownThread> getDownQueueList() {
		if (mDownQueueList == null) {
			mDownQueueList = new ArrayList<DownThread>();
		}
		return mDownQueueList;
	}

	/**
	 * Flags every running task; each one deletes its partial file and reports onCancel once its
	 * loop notices.
	 */
	public void cancelAll() {
		synchronized (mDownQueueList) {
			for (int i = mDownQueueList.size() - 1; i >= 0; i--) {
				mDownQueueList.get(i).cancel();
			}
		}
	}

	/**
	 * index is the position in the running list, which shifts down whenever an earlier task
	 * finishes; out-of-range indexes are ignored.
	 */
	public void cancelThis(int index) {
		synchronized (mDownQueueList) {
			if (index >= 0 && index < mDownQueueList.size()) {
				mDownQueueList.get(index).cancel();
			}
		}
	}

	private class DownThread extends Thread {
		private DownInfo mDownInfo;
		private DownloadListener mListener;
		/**
		 * Starts at DOWN_START and then mirrors the last handled message code, except that
		 * DOWN_CANCEL is never overwritten once cancel() or a handled cancel message sets it.
		 */
		private int mDownState;
		private File mFile;

		public DownThread(DownInfo downInfo, DownloadListener listener) {
			this.mDownInfo = downInfo;
			this.mListener = listener;
			this.mDownState = DOWN_START;
			this.mFile = new File(downInfo.dir, downInfo.fileName);
		}

		public DownInfo getDownInfo() {
			return this.mDownInfo;
		}

		public int geDownState() {
			return this.mDownState;
		}

		/**
		 * The copy loop in run() checks both this flag and isInterrupted before each read.
		 */
		public void cancel() {
			this.mDownState = DOWN_CANCEL;
			this.interrupt();
		}

		/**
		 * Listener callbacks reach the thread owning mHandler through messages, and handleMessage
		 * records each message's code in mDownState unless the download was cancelled.
		 */
		public void run() {
			try {
				mHandler.sendEmptyMessage(DOWN_START);
				URL url = new URL(mDownInfo.url);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(this.mFile));
				Log.i(TAG, "write file to " + this.mFile.getCanonicalPath());
				byte[] buf = new byte[1024];
				int downSize = 0;
				// Progress starts from zero; fileSize is the Content-Length, or -1 when the server
				// sends none, and it is passed unchanged to onProcess.
				mDownInfo.downSize = 0;
				mDownInfo.fileSize = conn.getContentLength();
				mHandler.sendEmptyMessage(DOWN_PROCESS);
				// Cancellation is checked before each 1 KB read, so a cancel takes effect after
				// the read in progress returns.
				while ((!isInterrupted() && mDownState!=DOWN_CANCEL)
						&& (downSize = is.read(buf)) > 0) {
					bos.write(buf, 0, downSize);
					mDownInfo.downSize += downSize;
					mHandler.sendEmptyMessage(DOWN_PROCESS);
				}
				bos.flush();
				bos.close();
				// mDownState here is the value last set by the handler or by cancel(); only a
				// cancel deletes the partial file, and every other ending that reaches this point
				// is reported as success.
				switch (mDownState) {
				case DOWN_CANCEL:
					try {
						if (mFile.exists()) {
							mFile.delete();
							Log.i(TAG,
									"delete file to "
											+ mFile.getCanonicalPath());
						}
					} catch (Exception ee) {

					}
					mHandler.sendEmptyMessage(DOWN_CANCEL);
					break;
				default:
					mHandler.sendEmptyMessage(DOWN_SUCCESS);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAIL);
			}
			// Runs after success, cancel and failure alike, which frees the URL for a new request.
			synchronized (DownLoadHelper.mDownQueueList) {
				DownLoadHelper.mDownQueueList.remove(this);
			}
		}

		/**
		 * A Handler created without a Looper binds to the thread that constructs the DownThread,
		 * so every callback runs there rather than on the download thread.
		 */
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Keeps DOWN_CANCEL in place so that a late DOWN_PROCESS message cannot undo a
				// cancel before run() checks the state.
				if (mDownState != DOWN_CANCEL) mDownState = msg.what;
				switch (msg.what) {
				case DOWN_START:
					if (mListener != null) {
						mListener.onStart();
					}
					break;
				case DOWN_SUCCESS:
					if (mListener != null) {
						mListener.onSuccess(mFile.getAbsolutePath());
					}
					break;
				case DOWN_FAIL:
					if (mListener != null) {
						mListener.onFail();
					}
					break;
				case DOWN_CANCEL:
					if (mListener != null) {
						mListener.onCancel();
					}
					break;
				case DOWN_PROCESS:
					if (mListener != null) {
						mListener.onProcess(mDownInfo.downSize,
								mDownInfo.fileSize);
					}
					break;
				}
			}
		};
	}

	/**
	 * Per-task data; the download thread writes downSize and fileSize, and the handler reads them
	 * for onProcess.
	 */
	static class DownInfo {
		public String url = "";
		public String dir = "";
		public String fileName = "";
		public int fileSize = 0;
		public int downSize = 0;

		public DownInfo(String url, String dir, String fileName) {
			this.url = url;
			this.dir = dir;
			this.fileName = fileName;
		}
	}

	public interface DownloadListener {
		public void onStart();

		public void onProcess(int downSize, int fileSize);

		public void onSuccess(String filePath);

		public void onFail();

		public void onCancel();
	}
}
