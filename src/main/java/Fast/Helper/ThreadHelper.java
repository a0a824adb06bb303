/*
 * Keeps a process-wide registry of MyThread objects so they can all be stopped together. Each
 * MyThread registers itself when constructed, and its stop flag lives in the MyRunnable it runs.
 * clearThreadAll clears each flag, interrupts each thread and then empties the registry. Runnable
 * bodies must poll Running to actually end.
 */
package Fast.Helper;

import java.util.ArrayList;
import java.util.List;

/*
 * 线程辅助类
 */

public class ThreadHelper {


	private static ThreadHelper instance;
	private static List<MyThread> mThreads;

	private ThreadHelper(){
		if(mThreads==null)
			mThreads=new ArrayList<ThreadHelper.MyThread>();
	}


	/**
	 * 获得当前对象
	 * @return
	 */
	public static ThreadHelper getInstance(){
		// The instance is created lazily on first use, without locking.
		if(instance==null)
			instance=new ThreadHelper();
		return instance;
	}

	public void addThread(MyThread myThread){
		if(mThreads!=null)
			mThreads.add(myThread);
	}

	public void clearThreadAll(){
		if(mThreads!=null){
			synchronized (mThreads) {// 添加同步
				for(int i=0;i<mThreads.size();i++){
					try {
						// Exceptions from individual threads are ignored, so one failure does not
						// keep the rest from being closed.
						mThreads.get(i).close();
					} catch (Exception e) {}
				}
				mThreads.clear();
			}
		}
	}

	public static class MyThread extends Thread{

		private final MyRunnable mRunnable;

		public MyThread(MyRunnable runnable) {
			super(runnable);
			mRunnable=runnable;

			ThreadHelper.getInstance().addThread(this);
		}

		@Override
		public void run() {
			// Thread.run hands off to the runnable passed to the constructor.
			super.run();

		}

		public synchronized boolean isRunning(){
			return mRunnable.Running;
		}

		@Override
		public synchronized void start() {
			// The flag is set before super.start so the run loop sees true on its first check.
			mRunnable.Running=true;
			super.start();
		}

		public synchronized void close(){
			mRunnable.Running=false;
			// interrupt wakes a thread blocked in sleep or wait so it sees the cleared flag
			// promptly.
			super.interrupt();
		}

	}

	public static class MyRunnable implements Runnable {
		public volatile boolean Running = false;

		@Override
		public void run() {
			
		}
	}
}
