/*
 * Records microphone audio into a new wav file. prepareAudio opens an AudioRecord and starts a
 * writer thread that streams 16-bit little-endian samples after a 44-byte placeholder and tracks
 * the peak amplitude. release clears the volatile isPrepared flag, waits for the writer to patch
 * the header and close the file, then frees the recorder. The directory from the first getInstance
 * call is kept for all later calls.
 */
package Fast.Helper;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 录音:麦克风的16位单声道PCM写成wav文件
 */
public class AudioRecorderHepler {
	/**
	 * The 8000 Hz sample rate used by the recorder, the buffer sizes and the wav header.
	 */
	private static final int RATE = 8000;
	private static AudioRecorderHepler mInstance;
	private final String mDir;
	private String mCurrentFilePath;
	private AudioRecord mRecord;
	private Thread mThread;
	private volatile boolean isPrepared = false;
	private volatile int mAmplitude = 0;
	private AudioStateChangeListener mListener;

	public interface AudioStateChangeListener {
		void wellPrepared();
	}

	private AudioRecorderHepler(String dir) {
		mDir = dir;
	}

	public static synchronized AudioRecorderHepler getInstance(String dir) {
		if (mInstance == null) mInstance = new AudioRecorderHepler(dir);
		return mInstance;
	}

	public void setOnAudioStateChangeListener(AudioStateChangeListener listener) {
		mListener = listener;
	}

	/** 开始录音,准备好后回调wellPrepared */
	public void prepareAudio() {
		// Ends any earlier recording first, so its file is completed before a new one starts.
		release();
		try {
			File file = new File(FileHelper.MkDirs(mDir), FileHelper.getRndName() + ".wav");
			mCurrentFilePath = file.getAbsolutePath();
			// The buffer is at least RATE/5 = 1600 bytes, which is 0.1 s of 16-bit mono audio.
			int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), RATE / 5);
			final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			record.startRecording();
			final RandomAccessFile out = new RandomAccessFile(file, "rw");
			// Truncates in case a file of that name already exists.
			out.setLength(0);
			out.write(new byte[44]); // 结束时写入wav头
			mRecord = record;
			isPrepared = true;
			mThread = new Thread() {
				public void run() {
					// Each read takes 800 samples, 0.1 s, which become 1600 bytes.
					short[] buf = new short[RATE / 10];
					byte[] bytes = new byte[buf.length * 2];
					int len = 0;
					try {
						while (isPrepared) {
							int n = record.read(buf, 0, buf.length);
							// Reads of zero or error codes are skipped; the loop continues until
							// isPrepared is cleared.
							if (n <= 0) continue;
							int max = 0;
							for (int i = 0; i < n; i++) {
								max = Math.max(max, Math.abs((int) buf[i]));
								// The low byte comes first, as wav expects: sample 0x1234 is
								// written 0x34, 0x12.
								bytes[i * 2] = (byte) buf[i];
								bytes[i * 2 + 1] = (byte) (buf[i] >> 8);
							}
							// The peak of the latest block, read by getVoiceLevel from another
							// thread.
							mAmplitude = max;
							out.write(bytes, 0, n * 2);
							len += n * 2;
						}
						// The header is written only after the loop, once the total data length is
						// known.
						out.seek(0);
						out.write(wavHeader(len));
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			mThread.start();
			// Called on prepareAudio's thread after the writer thread has started.
			if (mListener != null) mListener.wellPrepared();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 当前音量,1~maxLevel */
	public int getVoiceLevel(int maxLevel) {
		if (!isPrepared) return 1;
		// With maxLevel 7: amplitude 0 gives 1, 16384 gives 7*16384/32768+1 = 4, and 32767 gives
		// 6+1 = 7.
		return Math.min(maxLevel, maxLevel * mAmplitude / 32768 + 1);
	}

	/** 结束录音,文件保存在getCurrentPath() */
	public void release() {
		isPrepared = false;
		try {
			// Waits for the writer to leave its loop, write the header and close the file before
			// the recorder is stopped.
			if (mThread != null) mThread.join();
		} catch (InterruptedException e) {
		}
		mThread = null;
		if (mRecord != null) {
			mRecord.stop();
			mRecord.release();
			mRecord = null;
		}
		mAmplitude = 0;
	}

	/** 取消录音并删除文件 */
	public void cancel() {
		release();
		if (mCurrentFilePath != null) {
			// The path is cleared, so getCurrentPath returns null after a cancel.
			new File(mCurrentFilePath).delete();
			mCurrentFilePath = null;
		}
	}

	public String getCurrentPath() {
		return mCurrentFilePath;
	}

	private static byte[] wavHeader(int dataLen) {
		byte[] h = new byte[44];
		// These are the RIFF size (36 + data), fmt chunk size, sample rate, byte rate (8000*2) and
		// data size. One second of audio gives data 16000 and RIFF size 16036.
		int[] ints = { 36 + dataLen, 16, RATE, RATE * 2, dataLen };
		int[] at = { 4, 16, 24, 28, 40 };
		System.arraycopy("RIFF".getBytes(), 0, h, 0, 4);
		System.arraycopy("WAVEfmt ".getBytes(), 0, h, 8, 8);
		System.arraycopy("data".getBytes(), 0, h, 36, 4);
		for (int k = 0; k < ints.length; k++)
			for (int b = 0; b < 4; b++) h[at[k] + b] = (byte) (ints[k] >> (8 * b));
		h[20] = 1; // PCM
		h[22] = 1; // 单声道
		h[32] = 2; // 每帧字节
		h[34] = 16; // 位数
		return h;
	}
}
