/*
 * Shows a full-screen Bluetooth dialog from a single shared instance and lets the user open
 * Bluetooth, scan, connect to a listed device, disconnect, and print text or images over the
 * connection. show() inflates the dialog, show_001 builds the state-change handler and creates the
 * static BluetoothService once, and show_002 wires the buttons, list and status label to that
 * service. Scan results reach the list through the service's receive callback, and a null device
 * there signals the end of the scan to the second handler. A background thread keeps the status
 * label in step with the service state while the dialog is showing.
 */
package Fast.Dialog;

import Fast.Bluetooth.BluetoothService;
import Fast.Helper.BitmapHelper;
import Fast.Helper.UtilHelper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltadex.R;

import java.util.Set;

/**
 * <pre>
 * @Type Dialog
 * @Table 打开蓝牙设置，扫描蓝牙设备，连接、断开蓝牙设备，检验是否有蓝牙设备，打印文字、图片
 * </pre>
 */
public class MyBluetoothDialog {
	private final String TAG = "MyBluetoothDialog";
	private static MyBluetoothDialog instance = null;
	private static BluetoothService mBTService = null;
	private Context context;
	private BaseDialog dialog;
	private Button bt_scan;
	private Button bt_disconnect;
	private ArrayAdapter<String> mNewDevicesArrayAdapter = null;
	private TextView tv_status;
	private Button checkButton;
	private Button bt_print;
	private LinearLayout layoutscan;
	private Handler mhandler;
	private Set<BluetoothDevice> devices;
	private ListView deviceList;
	private Handler handler = null;
	private static final int REQUEST_EX = 1;
	private final boolean tvFlag = true;
	private Thread tv_update;
	private final Thread bt_update = null;
	private static final int MESSAGE_STATE_CHANGE = 1;
	private static final int MESSAGE_READ = 2;
	private static final int MESSAGE_WRITE = 3;
	private static final int MESSAGE_DEVICE_NAME = 4;
	private static final int MESSAGE_TOAST = 5;

	/**
	 * Only one instance is ever created, but each call replaces its context, so toasts and any new
	 * service use the caller passed most recently.
	 */
	public static MyBluetoothDialog getInstance(Context context) {
		if (instance == null) {
			instance = new MyBluetoothDialog();
		}
		MyBluetoothDialog.instance.context = context;
		return instance;
	}

	/**
	 * The dialog must be created before show_001 and show_002, because both look up their views
	 * through it.
	 */
	public void show() {
		dialog = new BaseDialog(context, R.layout.fast_dialog_mybluetoothdialog_show, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialog.show();

		show_001();
		show_002();
	}

	private void show_001() {

		deviceList = (ListView) dialog.__.get(R.id.lv_device);
		layoutscan = (LinearLayout) dialog.__.get(R.id.layoutscan);
		layoutscan.setVisibility(View.GONE);
		// Toasts for state codes 4, 5 and 6 sent with MESSAGE_STATE_CHANGE; other codes and
		// message types are ignored.
		mhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MESSAGE_STATE_CHANGE:
					switch (msg.arg1) {
					case 4:// 丢失连接
						UtilHelper.showToast(context, "丢失连接");
						break;
					case 5:
						UtilHelper.showToast(context, "连接失败");
						break;
					case 6:
						UtilHelper.showToast(context, "连接成功");
						break;
					}
					break;
				}
			}
		};
		// The service is static and built only when null, so later shows keep the service, and the
		// handler it was given, from the first creation until Bluetooth_DisConnected clears it.
		if (mBTService == null) {
			mBTService = new BluetoothService(context, mhandler);
		}
	}

	private void show_002() {
		bt_disconnect = (Button) dialog.__.get(R.id.btn_disconnect);
		bt_disconnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBTService != null)// 断开连接
					if (mBTService.getState() == 3) {
						mBTService.DisConnected();
						UtilHelper.showToast(context, "已断开蓝牙设备");
					}
			}
		});
		checkButton = (Button) dialog.__.get(R.id.btn_check);
		checkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBTService.HasDevice())
					UtilHelper.showToast(context, "有蓝牙设备");
				else
					UtilHelper.showToast(context, "没找到蓝牙设备");
			}
		});
		bt_scan = (Button) dialog.__.get(R.id.btn_scan);
		bt_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// If Bluetooth is off, the click only asks to open it and returns, so the user
					// must press scan again to start scanning.
					if (!mBTService.IsOpen()) {
						mBTService.OpenDevice();
						return;
					}
					// A scan starts only when GetScanState() is non-zero: bonded devices are
					// listed first, then ScanDevice runs on its own thread and found devices
					// arrive through the OnReceive callback.
					if (mBTService.GetScanState() != 0) {
						UtilHelper.showToast(context, "正在扫描...");
						layoutscan.setVisibility(View.VISIBLE);
						mNewDevicesArrayAdapter.clear();
						devices = mBTService.GetBondedDevice();
						if (devices.size() > 0) {
							for (BluetoothDevice device : devices) {
								mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
							}
						}
						deviceList.setAdapter(mNewDevicesArrayAdapter);
						new Thread() {
							@Override
							public void run() {
								mBTService.ScanDevice();
							}
						}.start();
					}
				} catch (Exception e) {
					UtilHelper.showToast(context, "扫描失败:" + e.getMessage());
				}
			}
		});
		mNewDevicesArrayAdapter = new ArrayAdapter<String>(context, R.layout.fast_dialog_mybluetoothdialog_item);
		// The callback reads the handler field when it runs, so that field, assigned further down,
		// must exist before a scan can report its end with a null device.
		mBTService.setOnReceive(new BluetoothService.OnReceiveDataHandleEvent() {
			@Override
			public void OnReceive(BluetoothDevice device) {
				if (device != null)
					mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
				else {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		});
		deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					if (!mBTService.IsOpen()) {
						mBTService.OpenDevice();
						return;
					}
					// A scan state of 0 here hides the scanning panel through MESSAGE_READ before
					// the connection attempt continues.
					if (mBTService.GetScanState() == 0) {
						Message msg = new Message();
						msg.what = MESSAGE_READ;
						handler.sendMessage(msg);
					}
					// A state of 2, shown as connecting, ignores further taps until that attempt
					// finishes.
					if (mBTService.getState() == 2)
						return;
					String info = ((TextView) view).getText().toString();
					// Each row is "name\naddress", and a Bluetooth address is 17 characters long,
					// so the last 17 characters are the address, e.g. "Printer\n00:11:22:33:44:55"
					// gives "00:11:22:33:44:55".
					info = info.substring(info.length() - 17);
					mBTService.DisConnected();
					mBTService.ConnectToDevice(info);
				} catch (Exception e) {
					e.printStackTrace();
					UtilHelper.showToast(context, "连接到蓝牙失败:" + e.getMessage());
				}
			}
		});
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					mBTService.StopScan();
					layoutscan.setVisibility(View.GONE);
					UtilHelper.showToast(context, "扫描完毕");
					break;
				case MESSAGE_READ:
					layoutscan.setVisibility(View.GONE);
					break;
				}
			}
		};
		tv_status = (TextView) dialog.__.get(R.id.tv_status);
		// Polls the connection state every 200 ms and posts the label update to the UI thread,
		// until the dialog it was started for is closed.
		final BaseDialog shown = dialog;
		tv_update = new Thread() {
			public void run() {
				while (shown.isShowing()) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					tv_status.post(new Runnable() {
						public void run() {
							// Once Bluetooth_DisConnected has cleared the service, the label keeps
							// its last text.
							if (mBTService != null) {
								if (mBTService.getState() == 3) {
									tv_status.setText("已连接到蓝牙设备");
								} else if (mBTService.getState() == 2) {
									tv_status.setText("正在连接到蓝牙设备");
								} else {
									tv_status.setText("没有连接到蓝牙设备");
								}
							}
						}
					});
				}
			}
		};
		tv_update.start();
	}

	// 设备连接上后，打印文本函数
	public void PrintString(String message) {
		if (!Bluetooth_IsOpen()) {
			UtilHelper.showToast(context, "蓝牙未打开");
			return;
		}
		// Printing happens only in state 3; in any other state the call returns without a message.
		if (mBTService.getState() == 3) {
			mBTService.PrintCharacters(message);
		}
	}

	// 设备连接上后，打印图形函数
	public void PrintImage(Bitmap bitmapcode) {
		if (!Bluetooth_IsOpen()) {
			UtilHelper.showToast(context, "蓝牙未打开");
			return;
		}
		if (bitmapcode == null) {
			UtilHelper.showToast(context, "打印图片不能为空");
			return;
		}
		if (mBTService.getState() == 3) {
			// The bitmap is passed through BitmapHelper.getBitmapZoom with 384 by 384 before it is
			// sent to the service.
			bitmapcode = BitmapHelper.getBitmapZoom(bitmapcode, 384, 384);
			mBTService.PrintImage(bitmapcode);
		}
	}

	/**
	 * 蓝牙是否已开启
	 */
	public boolean Bluetooth_IsOpen() {
		// The result only reflects whether a service instance exists, not the adapter's power
		// state.
		try {
			if (mBTService != null)
				return true;
			else
				return false;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Disconnects and drops the static service so the next show() creates a new one; exceptions
	 * are swallowed.
	 */
	public void Bluetooth_DisConnected() {
		try {
			if (mBTService != null) {
				mBTService.DisConnected();
				mBTService = null;
			}
		} catch (Exception ex) {
		}
	}
}
