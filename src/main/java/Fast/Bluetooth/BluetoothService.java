/*
 * Drives one Bluetooth printer link. Discovery results reach an OnReceiveDataHandleEvent through a
 * broadcast receiver that is registered on demand. ConnectToDevice opens an RFCOMM socket on a
 * background thread and reports through the caller's Handler, and the print calls write bytes to
 * the socket's output stream. mState, mSocket and mOut are shared between caller threads and the
 * connect thread and change only under the instance lock. Any write failure disconnects and sends
 * the lost-connection notice.
 */
package Fast.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * 蓝牙打印机(SPP串口):扫描、连接,以ESC/POS指令打印文字(GBK)与图片
 * <pre>
 * getState(): 0 未连接, 2 正在连接, 3 已连接
 * handler收到 what=1, arg1: 4 丢失连接, 5 连接失败, 6 连接成功
 * GetScanState(): 0 正在扫描, 1 未在扫描
 * </pre>
 */
public class BluetoothService {
	/**
	 * The service record UUID used to open the RFCOMM socket.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	/**
	 * Every handler message uses this what value; arg1 carries one of the three codes below.
	 */
	private static final int MESSAGE_STATE_CHANGE = 1;
	private static final int CONNECTION_LOST = 4;
	private static final int CONNECTION_FAILED = 5;
	private static final int CONNECTION_OK = 6;

	private final Context mContext;
	private final Handler mHandler;
	private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
	private OnReceiveDataHandleEvent mOnReceive;
	private BluetoothSocket mSocket;
	private OutputStream mOut;
	private int mState = STATE_NONE;
	/**
	 * Tracks registration, so the receiver is registered once and unregistered only when it is
	 * registered; unregistering an unregistered receiver throws.
	 */
	private boolean mReceiverOn;

	public interface OnReceiveDataHandleEvent {
		/** 扫描到一个设备;device为null表示扫描结束 */
		void OnReceive(BluetoothDevice device);
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// With no listener set, discovery broadcasts are dropped.
			if (mOnReceive == null) {
				return;
			}
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// 已配对的设备已经列出
				if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
					mOnReceive.OnReceive(device);
				}
			} else {
				// The filter holds only two actions, so this branch is ACTION_DISCOVERY_FINISHED,
				// reported to the listener as null.
				mOnReceive.OnReceive(null);
			}
		}
	};

	public BluetoothService(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void setOnReceive(OnReceiveDataHandleEvent onReceive) {
		mOnReceive = onReceive;
	}

	/** 本机是否有蓝牙 */
	public boolean HasDevice() {
		return mAdapter != null;
	}

	public boolean IsOpen() {
		return mAdapter != null && mAdapter.isEnabled();
	}

	/** 请用户打开蓝牙 */
	public void OpenDevice() {
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public int GetScanState() {
		// Returns 0 while discovering and 1 otherwise, which includes having no adapter.
		return mAdapter != null && mAdapter.isDiscovering() ? 0 : 1;
	}

	public Set<BluetoothDevice> GetBondedDevice() {
		Set<BluetoothDevice> devices = mAdapter == null ? null : mAdapter.getBondedDevices();
		// Never null: with no adapter, or no set from it, an empty set is returned.
		return devices == null ? new HashSet<BluetoothDevice>() : devices;
	}

	/** 开始扫描,结果经OnReceive送回 */
	public synchronized void ScanDevice() {
		if (!mReceiverOn) {
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			mContext.registerReceiver(mReceiver, filter);
			mReceiverOn = true;
		}
		// Each call restarts discovery, while the receiver stays registered from the first call.
		mAdapter.startDiscovery();
	}

	public synchronized void StopScan() {
		mAdapter.cancelDiscovery();
		if (mReceiverOn) {
			mContext.unregisterReceiver(mReceiver);
			mReceiverOn = false;
		}
	}

	public synchronized int getState() {
		return mState;
	}

	/** 在后台线程连接到该地址的设备,结果经handler通知 */
	public synchronized void ConnectToDevice(String mac) {
		// The state changes to CONNECTING before the thread starts, so getState shows it at once.
		final BluetoothDevice device = mAdapter.getRemoteDevice(mac);
		mState = STATE_CONNECTING;
		new Thread("BluetoothConnect") {
			@Override
			public void run() {
				// An ongoing discovery slows the connection, so it is cancelled first.
				mAdapter.cancelDiscovery();
				BluetoothSocket socket = null;
				try {
					socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					socket.connect();
					// Socket, stream and state are published together under the lock, so write
					// never sees CONNECTED without a stream.
					synchronized (BluetoothService.this) {
						mSocket = socket;
						mOut = socket.getOutputStream();
						mState = STATE_CONNECTED;
					}
					// The notice is sent outside the lock; the caller's Handler receives arg1 6.
					notifyState(CONNECTION_OK);
				} catch (IOException e) {
					// socket is still null if creating it failed; close skips null.
					close(socket);
					synchronized (BluetoothService.this) {
						mState = STATE_NONE;
					}
					notifyState(CONNECTION_FAILED);
				}
			}
		}.start();
	}

	public synchronized void DisConnected() {
		close(mSocket);
		mSocket = null;
		mOut = null;
		mState = STATE_NONE;
	}

	/** 打印文字(打印机按GBK解码) */
	public void PrintCharacters(String text) {
		try {
			// The GBK bytes are sent as they are, with no line feed added.
			write(text.getBytes("GBK"));
		} catch (IOException e) {
			lost();
		}
	}

	/** 以ESC/POS光栅位图指令(GS v 0)打印图片:深色像素打点 */
	public void PrintImage(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Bytes per row round up to whole bytes: a width of 100 gives 13 bytes, the last 4 bits
		// padding.
		int rowBytes = (width + 7) / 8;
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// The GS v 0 header is mode 0, then the row byte count and the row count, each as low byte
		// then high byte. A 100x50 image gives 1D 76 30 00 0D 00 32 00.
		data.write(new byte[] { 0x1D, 0x76, 0x30, 0x00, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) height, (byte) (height >> 8) }, 0, 8);
		for (int y = 0; y < height; y++) {
			for (int b = 0; b < rowBytes; b++) {
				int bits = 0;
				for (int i = 0; i < 8; i++) {
					int x = b * 8 + i;
					if (x < width && isDark(bitmap.getPixel(x, y))) {
						// The leftmost pixel of each group takes the highest bit: i=0 sets 0x80
						// and i=7 sets 0x01; padding columns past width stay 0.
						bits |= 0x80 >> i;
					}
				}
				data.write(bits);
			}
		}
		try {
			write(data.toByteArray());
		} catch (IOException e) {
			lost();
		}
	}

	private static boolean isDark(int color) {
		// Gray uses 30/59/11 percent weights: pure red (255,0,0) gives 76 and prints. Pixels with
		// alpha of 127 or below never print.
		int gray = (Color.red(color) * 30 + Color.green(color) * 59 + Color.blue(color) * 11) / 100;
		return Color.alpha(color) > 127 && gray < 128;
	}

	private void write(byte[] bytes) throws IOException {
		OutputStream out;
		synchronized (this) {
			// When not connected, the bytes are dropped silently and no IOException reaches the
			// caller.
			if (mState != STATE_CONNECTED) {
				return;
			}
			out = mOut;
		}
		// The write runs outside the lock, so a long print does not block getState or
		// DisConnected.
		out.write(bytes);
		out.flush();
	}

	private void lost() {
		DisConnected();
		notifyState(CONNECTION_LOST);
	}

	private void notifyState(int arg1) {
		// arg2 is always -1 and carries nothing.
		mHandler.obtainMessage(MESSAGE_STATE_CHANGE, arg1, -1).sendToTarget();
	}

	private static void close(BluetoothSocket socket) {
		if (socket != null) {
			try {
				// A failure while closing is ignored; the socket is treated as closed either way.
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
