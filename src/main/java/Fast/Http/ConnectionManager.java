/*
 * A singleton that limits how many requests run at once. push queues a runnable and starts it if a
 * slot is free, and didComplete frees a slot and starts the next queued one. Both are synchronized
 * on the instance, so mQueue and mActive change together.
 */
package Fast.Http;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs pushed requests on worker threads, at most MAX_CONNECTIONS at a time; the others wait in a
 * queue, and each didComplete starts the next one.
 */
public class ConnectionManager {
	public static final int MAX_CONNECTIONS = 5;
	private static ConnectionManager instance = null;

	private final LinkedList<Runnable> mQueue = new LinkedList<Runnable>();
	private final List<Runnable> mActive = new ArrayList<Runnable>();

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) instance = new ConnectionManager();
		return instance;
	}

	public synchronized void push(Runnable runnable) {
		mQueue.add(runnable);
		startNext();
	}

	/** 请求结束(在它的线程中调用),启动队列中的下一个 */
	public synchronized void didComplete(Runnable runnable) {
		// The runnable must pass the same object it was pushed as, or its slot is never freed;
		// once five slots are held that way, nothing more runs.
		mActive.remove(runnable);
		startNext();
	}

	private void startNext() {
		// Fills every free slot: pushing 7 at once runs 5 and leaves 2 queued.
		while (!mQueue.isEmpty() && mActive.size() < MAX_CONNECTIONS) {
			Runnable next = mQueue.removeFirst();
			mActive.add(next);
			// Each runnable gets a new thread; threads are not reused.
			new Thread(next, "ConnectionManager").start();
		}
	}
}
