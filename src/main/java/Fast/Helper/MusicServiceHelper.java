/*
 * Keeps a song list in a database, drives a background playback service, and relays that service's
 * status to a listener. The helper sends play, pause, skip and mode commands to the service class
 * it was given, using startService intents whose "control" extra holds a ConstUtil value, and
 * sends seek commands as broadcasts on MusicService_ACTION. The service answers with broadcasts on
 * Music_ACTION (status, buffering, progress, lyric line), which the helper's receiver turns into
 * MusicPlayServiceListener calls. Both sides index songs by their position in the same "id>=0"
 * query. Construct the helper first, set a listener, send commands, and call destroy when
 * finished.
 */
package Fast.Helper;

import Fast.Config.AppConfig;
import Fast.SQLite.DbKEY;
import Fast.SQLite.DbModel;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Each instance registers one broadcast receiver in its constructor, so every instance must be
 * paired with a destroy call on the same context.
 */
public class MusicServiceHelper {

    private final String TAG = "MusicServiceHelper";

    /**
     * Every command intent targets this class, and the constructor starts it, so it has to read
     * the "control" extra the way MusicPlayerService does.
     */
    private Class<?> mMusicService;
    private MusicDAL mMusicDal;
    private Context mContext;
    /**
     * Nulled by destroy, so a second destroy call does not unregister twice.
     */
    private MediaPlayerServiceReceiver mReceiver;
    /**
     * While this is null, incoming status broadcasts are dropped at the top of the receiver.
     */
    private MusicPlayServiceListener mListener;

    /**
     * Position in mModes of the next mode changeMode hands out when called without an explicit
     * mode; it wraps from 4 back to 0.
     */
    private int mModeIndex = 0;
    private final int[] mModes = {ConstUtil.MODE_SINGLE_LOOP, ConstUtil.MODE_ALL_LOOP,
            ConstUtil.MODE_SEQUENCE, ConstUtil.MODE_RANDOM};

    /**
     * Starting the service and registering for Music_ACTION both happen here, so status broadcasts
     * can arrive as soon as a listener is set.
     */
    public MusicServiceHelper(Context context, Class<?> musicService) {
        this.mContext = context;
        mMusicDal = new MusicDAL(context);
        this.mMusicService = musicService;
        mContext.startService(new Intent(mContext, mMusicService));
        mReceiver = new MediaPlayerServiceReceiver();
        mContext.registerReceiver(mReceiver, new IntentFilter(ConstUtil.Music_ACTION));
    }

    /** Escapes a value for use inside a single-quoted SQL string literal. */
    static String escapeSql(String value) {
        // String.valueOf turns null into the text "null" instead of throwing, so a null name only
        // matches rows holding that text.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Seeds the table only while it is empty; once any row exists the given models are ignored, so
     * this can run on every start without adding the list again.
     */
    public void loadMusicInfo(ArrayList<MusicInfo> models) {
        ArrayList<MusicInfo> musics = mMusicDal.where("id>=0");
        if (musics.size() == 0) {
            mMusicDal.saveAll(models);
        }

    }

    /**
     * Unlike loadMusicInfo, this does not look at existing rows before saving.
     */
    public void addAllMusic(ArrayList<MusicInfo> models) {
        mMusicDal.saveAll(models);
    }

    public void addMusic(MusicInfo model) {
        mMusicDal.save(model);
    }

    public void removeAllMusic() {
        mMusicDal.deleteWhere("id>=0");
    }

    /**
     * The index is a position in the same "id>=0" list the service plays from. The delete matches
     * on song name, so every row with that name goes, not only the one at the index. An index
     * outside the list does nothing.
     */
    public void removeMusic(int music_index) {
        ArrayList<MusicInfo> musics = mMusicDal.where("id>=0");
        if (music_index >= 0 && music_index < musics.size()) {
            mMusicDal.deleteWhere("song_name='" + escapeSql(musics.get(music_index).song_name) + "'");
        }
    }

    public ArrayList<MusicInfo> getMusicList() {
        return mMusicDal.where("id>=0");
    }

    /**
     * Reads the service's static field directly, so it reflects the service only when both run in
     * the same process; it is 0 before anything has played.
     */
    public int getMusicIndex() {
        return MusicPlayerService.mMusicIndex;
    }

    /**
     * A positive mode is sent as is and does not move the cycle. Zero or negative walks mModes:
     * successive calls send SINGLE_LOOP, ALL_LOOP, SEQUENCE, RANDOM, then mModeIndex has reached
     * 4, is reset to 0, and SINGLE_LOOP is sent again.
     */
    public void changeMode(int mode) {
        Intent intent = new Intent(mContext, mMusicService);
        intent.putExtra("control", ConstUtil.STATE_MODE);
        if (mode > 0) {
            intent.putExtra("value", mode);
        } else {
            if (mModeIndex >= 4) {
                mModeIndex = 0;
            }
            intent.putExtra("value", mModes[mModeIndex]);
            mModeIndex++;
        }
        mContext.startService(intent);
    }

    /**
     * With no music_index the service resumes if paused, does nothing if already playing, and
     * otherwise plays with index -1, which its play method clamps to the first song.
     */
    public void play() {
        Intent intent = new Intent(mContext, mMusicService);
        intent.putExtra("control", ConstUtil.STATE_PLAY);
        mContext.startService(intent);
    }

    /**
     * The service clamps the index into the list, so asking for 99 in a three-song list plays the
     * third song.
     */
    public void play(int music_index) {
        Intent intent = new Intent(mContext, mMusicService);
        intent.putExtra("control", ConstUtil.STATE_PLAY);
        intent.putExtra("music_index", music_index);
        mContext.startService(intent);
    }

    /**
     * The service acts on this only while its state is PLAY.
     */
    public void pause() {
        Intent intent = new Intent(mContext, mMusicService);
        intent.putExtra("control", ConstUtil.STATE_PAUSE);
        mContext.startService(intent);
    }

    /**
     * The service decrements its index before playing, and play clamps below zero, so "previous"
     * on the first song restarts that song.
     */
    public void previous() {
        Intent intent = new Intent(mContext, mMusicService);
        intent.putExtra("control", ConstUtil.STATE_PREVIOUS);
        mContext.startService(intent);
    }

    /**
     * Past the end, the service's play clamps to the last index, so "next" on the last song
     * restarts it.
     */
    public void next() {
        Intent intent = new Intent(mContext, mMusicService);
        intent.putExtra("control", ConstUtil.STATE_NEXT);
        mContext.startService(intent);
    }

    /**
     * Sent as a broadcast so it reaches the service's registered receiver. The value goes to
     * MediaPlayer.seekTo, which takes milliseconds. The service applies it only while playing, and
     * it also clears the drag flag set by seekToNotify.
     */
    public void seekTo(int progress) {
        Intent intent = new Intent(ConstUtil.MusicService_ACTION);
        intent.putExtra("control", ConstUtil.STATE_PROGRESS_SEEK_STOP);
        intent.putExtra("value", progress);
        mContext.sendBroadcast(intent);
    }

    /**
     * Call when a seek drag begins: while the service is playing, this sets its isChanging flag so
     * progress broadcasts pause until seekTo arrives.
     */
    public void seekToNotify() {
        Intent intent = new Intent(ConstUtil.MusicService_ACTION);
        intent.putExtra("control", ConstUtil.STATE_PROGRESS_SEEK_START);
        mContext.sendBroadcast(intent);
    }

    /**
     * The listener can be swapped or set to null at any time; null silences all callbacks.
     */
    public void setMusicPlayServiceListener(MusicPlayServiceListener musicPlayServiceListener) {
        this.mListener = musicPlayServiceListener;
    }

    /**
     * Only the helper's receiver is released here; the service is not stopped and keeps playing.
     */
    public void destroy() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * DbModel typed to MusicInfo; where, save, saveAll, deleteWhere and sql all come from DbModel.
     */
    public static class MusicDAL extends DbModel<MusicInfo>  {

        public MusicDAL(Context context) {
            super(context);
        }
        
    }


    public static class MusicInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        
        @DbKEY
        public int id = 0;

        /** 歌曲名称 **/
        public String song_name = "";

        /** 歌曲网络路径 **/
        public String media_url = "";

        /** 歌曲本地路径 **/
        public String media_path = "";
        
        /** 歌词本地路径 **/
        public String lyric_path = "";

        /** 歌曲时长 **/
        public long duration = 0;

        /** 歌曲大小 **/
        public long len = 0;
        
        /** 标签 **/
        public String tag = "";

        public int current = -1;
        
    }

    /**
     * Plain holder of three progress values with no behavior of its own.
     */
    public static class MusicProgress {

        public int valueProgress = 0;

        public int maxProgress = 0;

        public int bufferProgress = 0;

    }


    /**
     * One parsed lyric line: its text and the start time in milliseconds produced by time2Str.
     */
    public static class LyricContent {

        private String lrcStr;

        private int lrcTime;

        public String getLrcStr() {
            return lrcStr;
        }

        public void setLrcStr(String lrcStr) {
            this.lrcStr = lrcStr;
        }

        public int getLrcTime() {
            return lrcTime;
        }

        public void setLrcTime(int lrcTime) {
            this.lrcTime = lrcTime;
        }
    }

    public static class LyricProcess {

        /**
         * Reads a lyric file line by line and keeps each line that has a time tag followed by
         * text. A path ending in ".mp3" is switched to the ".lrc" file beside it; play passes
         * lyric_path, which is used unchanged when it already names the lyric file. A null, empty
         * or missing path yields an empty list, never null.
         */
        public static ArrayList<LyricContent> readLyricList(String path) {
            ArrayList<LyricContent> lyricList = new ArrayList<LyricContent>();
            // The "".equals test comes first, so a null path reaches the null check instead of
            // throwing.
            if ("".equals(path) || path == null) return lyricList;
            File f = new File(path.replace(".mp3", ".lrc"));
            if (f.exists()) {
                try {
                    InputStream instream = new FileInputStream(f);
                    // Decodes the file as UTF-8 whatever the platform default is.
                    InputStreamReader inputreader = new InputStreamReader(instream, "utf-8");
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String lineTxt = "";
                    while ((lineTxt = buffreader.readLine()) != null) {
                        String str = lineTxt;
                        // Example: "[01:02.50]Hello" becomes "01:02.50@Hello" and splits into the
                        // time "01:02.50" and the text "Hello".
                        String[] splitLrcData = str.replace("[", "").replace("]", "@").split("@");
                        // A tag with nothing after it, such as "[00:10.00]", splits into a single
                        // part because split drops the trailing empty string, so it is skipped.
                        if (splitLrcData.length > 1) {
                            LyricContent temp = new LyricContent();
                            temp.setLrcStr(splitLrcData[1]);
                            temp.setLrcTime(time2Str(splitLrcData[0]));
                            lyricList.add(temp);
                        }
                    }
                    // Every exception below is caught and printed, so on a bad line the method
                    // still returns the lines parsed before it.
                    return lyricList;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return lyricList;
        }

        /**
         * Example: "01:02.50" becomes "01@02@50", giving minute 1, second 2 and hundredths 50, so
         * (60 + 2) * 1000 + 50 * 10 = 62500 ms. A tag without three numeric parts throws, and
         * readLyricList catches that.
         */
        private static int time2Str(String timeStr) {
            String[] timeData = timeStr.replace(":", ".").replace(".", "@").split("@");
            int minute = Integer.parseInt(timeData[0]);
            int second = Integer.parseInt(timeData[1]);
            int millisecond = Integer.parseInt(timeData[2]);
            int currentTime = (minute * 60 + second) * 1000 + millisecond * 10;
            return currentTime;
        }
    }

    /**
     * Shared codes: the "control" extra of every intent carries one of the ints. Music_ACTION is
     * used from service to helper, MusicService_ACTION from helper to service.
     */
    public static class ConstUtil {

        public static final String Music_ACTION = "Music_ACTION";
        public static final String MusicService_ACTION = "MusicService_ACTION";

        public static final int STATE_NON = 0x100;
        public static final int STATE_PREPARE = 0x101;
        public static final int STATE_PLAY = 0x102;
        public static final int STATE_PAUSE = 0x103;
        public static final int STATE_STOP = 0x104;
        public static final int STATE_PREVIOUS = 0x105;
        public static final int STATE_NEXT = 0x106;

        public static final int STATE_BUFFER = 0x201;
        public static final int STATE_PROGRESS = 0x202;
        public static final int STATE_PROGRESS_SEEK_START = 0x203;
        public static final int STATE_PROGRESS_SEEK_STOP = 0x204;

        public static final int STATE_LYRIC = 0x205;
        public static final int STATE_MODE = 0x206;

        public static final int MODE_NON = 0x300;
        public static final int MODE_SINGLE_LOOP = 0x301;
        public static final int MODE_ALL_LOOP = 0x302;
        public static final int MODE_SEQUENCE = 0x303;
        public static final int MODE_RANDOM = 0x304;

        /**
         * Tags the status broadcast carrying state, mode and music_index.
         */
        public static final int GET_SERVICE_INFO = 0X401;

    }

    /**
     * Plays the song list through one MediaPlayer and broadcasts status, buffering, progress and
     * lyric position. The index, DAL, player and timers are static, so they are shared with the
     * helper and outlive a single service instance until onDestroy clears them. mState goes NON,
     * then PREPARE while loading, then PLAY, PAUSE or STOP.
     */
    public static class MusicPlayerService extends Service {
        private final static String TAG = "MusicPlayerService";

        static int mMusicIndex = 0;
        static MusicDAL mMusicDAL;
        static MediaPlayer mMediaPlayer = null;
        /**
         * Created once by playerTimer; onDestroy stops and nulls them so the next service instance
         * creates fresh ones.
         */
        private static TimerHelper mTimer, mTimerLyric;

        /**
         * Replaced on every play and read by the lyric timer through lyricIndex.
         */
        private ArrayList<LyricContent> mLyricList = null;
        /**
         * Position and duration hold the last values readTime took from the player; they stay
         * frozen while paused because readTime only updates during playback.
         */
        int mCurrentPosition = 0, mDuration = 0, mState = ConstUtil.STATE_NON,
                mMode = ConstUtil.MODE_NON;
        /**
         * True while a seek drag is in progress; it keeps the progress timer from overwriting the
         * seek bar.
         */
        boolean isChanging = false;
        private Thread proxyThread = null;

        /**
         * Subfolder of the app directory where proxied downloads are cached.
         */
        private String MUSIC_CACHE_DIR = "musicTemp";
        private MusicSercieReceiver mReceiver;

        /**
         * The receiver is built here but registered only in onCreate and unregistered in
         * onDestroy.
         */
        public MusicPlayerService() {
            mLyricList = new ArrayList<LyricContent>();
            mReceiver = new MusicSercieReceiver();
        }

        @Override
        public void onCreate() {
            super.onCreate();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConstUtil.MusicService_ACTION);
            registerReceiver(mReceiver, filter);
            // Android calls onCreate before the first onStartCommand, so the DAL exists before any
            // command is handled.
            mMusicDAL = new MusicDAL(this);
            Log.d(TAG, TAG + " --> create");
        }

        /**
         * Binding is not supported; clients reach the service only through startService and
         * broadcasts.
         */
        @Override
        public IBinder onBind(Intent arg0) {
            return null;
        }

        /**
         * A null intent, as a system restart can deliver, gives control -1, matches no case, and
         * only triggers the status broadcast. Every command ends with sendServiceInfo so the
         * listener sees the resulting state.
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {

            int control = intent != null ? intent.getIntExtra("control", -1) : -1;
            int music_index = -1;
            switch (control) {
                case ConstUtil.STATE_PREVIOUS:
                    // Index -1 after "previous" on the first song is clamped back to 0 by play.
                    mMusicIndex--;
                    play(mMusicIndex);
                    break;
                case ConstUtil.STATE_NEXT:
                    mMusicIndex++;
                    play(mMusicIndex);
                    break;
                case ConstUtil.STATE_PLAY:
                    music_index = intent.getIntExtra("music_index", -1);
                    if (music_index != -1) {
                        play(music_index);
                    } else {
                        // Resume only from PAUSE; a second play while playing is ignored so the
                        // song does not restart.
                        if (mState == ConstUtil.STATE_PAUSE) {
                            mState = ConstUtil.STATE_PLAY;
                            if (mMediaPlayer != null) {
                                mMediaPlayer.start();
                            }
                        } else if (mState == ConstUtil.STATE_PLAY) {
                        } else {
                            // music_index is -1 here, so play starts from the first song.
                            play(music_index);
                        }
                    }
                    break;
                case ConstUtil.STATE_PAUSE:
                    if (mState == ConstUtil.STATE_PLAY) {
                        mState = ConstUtil.STATE_PAUSE;
                        if (mMediaPlayer != null) {
                            mMediaPlayer.pause();
                        }
                    }
                    break;
                case ConstUtil.STATE_STOP:
                    if (mState == ConstUtil.STATE_PLAY || mState == ConstUtil.STATE_PAUSE) {
                        mState = ConstUtil.STATE_STOP;
                        if (mMediaPlayer != null) {
                            mMediaPlayer.stop();
                        }
                    }
                    break;
                case ConstUtil.STATE_MODE:
                    // Stored without checks; a missing value gives 0, which matches no completion
                    // case, so playback just stops after the current song.
                    mMode = intent.getIntExtra("value", 0);
                    break;
            }
            sendServiceInfo();
            Log.d(TAG, TAG + " --> start[0x" + control + "]");
            return super.onStartCommand(intent, flags, startId);
        }

        private void runCacheMusic(final MusicInfo model, final CacheListener cacheListener) {
            final String dir = AppConfig.get(MusicPlayerService.this).getCurrAppDir() + "/" + MUSIC_CACHE_DIR;
            // The cache folder is created even when the song is already local.
            FileHelper.MkDirs(dir);
            /** 本地路径不为空 **/
            if (!"".equals(model.media_path)) {
                cacheListener.onReady(model.media_path);
            } else {
                /** 判断是否为网络路径 **/
                if (model.media_url.indexOf("http://") != -1) {
                    // The previous song's thread and proxy are shut down before a new one is made,
                    // so only one proxy is kept at a time.
                    if (proxyThread != null) {
                        proxyThread.interrupt();
                        proxyThread = null;
                    }

                    if (proxy != null) {
                        proxy.closeProxy();
                        proxy = null;
                    }

                    proxyThread = new Thread() {
                        @Override
                        public void run() {
                            proxy = new HttpGetProxy(8080);
                            proxy.setTargetAddr(model.media_url);
                            proxy.setSDCacheDir(dir);
                            proxy.setProxyListener(new HttpGetProxy.ProxyListener() {

                                @Override
                                public void onReady() {
                                    cacheListener.onReady(proxy.getlocalAddr());
                                }

                                @Override
                                public void onFinish(String filePath) {
                                    // Records the cached file for every row with this URL, so
                                    // later plays take the local-path branch and skip the proxy.
                                    mMusicDAL
                                            .sql("update MusicInfo set media_path='" + escapeSql(filePath) + "' where media_url='" + escapeSql(model.media_url) + "'");
                                    proxy.closeProxy();

                                }
                            });
                            proxy.asynStartProxy();
                        }
                    };
                    proxyThread.start();
                }
            }
        }

        /**
         * Clamps the index, loads the song's lyrics, makes sure the timers run, then resolves and
         * plays the audio. Example with three songs: -1 or 0 gives 0, 1 gives 1, 5 gives 2. An
         * empty list returns before anything changes.
         */
        final void play(int music_index) {
            ArrayList<MusicInfo> musics = mMusicDAL.where("id>=0");
            if (musics.size() == 0) return;
            /** 判断播放音乐index */
            if (music_index <= 0) {
                mMusicIndex = 0;
            } else if (music_index >= musics.size()) {
                mMusicIndex = musics.size() - 1;
            } else {
                mMusicIndex = music_index;
            }
            /** 获得播放音乐 */
            final MusicInfo model = musics.get(mMusicIndex);
            mLyricList = LyricProcess.readLyricList(model.lyric_path);
            /** 开始定时器 */
            playerTimer();
            /** 播放音乐 */
            runCacheMusic(model, new CacheListener() {
                @Override
                public void onReady(String filePath) {
                    playMusicUrl(filePath);
                }
            });
        }

        /**
         * Called with either a file path or a proxy address, both usable as a MediaPlayer data
         * source.
         */
        public interface CacheListener {
            void onReady(String filePath);
        }

        /**
         * Reuses the single static player: a playing one is stopped, then reset to the idle state
         * that setDataSource requires. prepareAsync returns at once, the state becomes PREPARE,
         * and the prepared callback later starts playback and sets PLAY. Any exception during
         * setup is swallowed, leaving the state as it was.
         */
        final void playMusicUrl(String music_url) {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            } else {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.reset();
            }
            try {
                mMediaPlayer.setDataSource(music_url);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                        // Returning false makes MediaPlayer call the completion listener after the
                        // error, so the mode rules below still run.
                        mMediaPlayer.reset();
                        return false;
                    }
                });
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mediaplayer) {
                        mMediaPlayer.start();
                        mState = ConstUtil.STATE_PLAY;
                        sendServiceInfo();
                    }
                });

                // progress is the buffered share as a percentage, forwarded with the duration.
                mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                    @Override
                    public void onBufferingUpdate(MediaPlayer mediaplayer, int progress) {
                        Intent intent = new Intent(ConstUtil.Music_ACTION);
                        intent.putExtra("control", ConstUtil.STATE_BUFFER);
                        intent.putExtra("bufferProgress", progress);
                        intent.putExtra("duration", mediaplayer.getDuration());
                        sendBroadcast(intent);
                    }
                });
                // Picks the next song by mode. Example with three songs finishing index 2:
                // ALL_LOOP moves to 3, wraps to 0 and plays; SEQUENCE moves to 3, which is not
                // below 3, so it rewinds the finished song and sets the index to 0 without
                // playing; RANDOM picks 0 to 2, possibly the same song. Any other mode plays
                // nothing.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mediaplayer) {
                        switch (mMode) {
                            case ConstUtil.MODE_SINGLE_LOOP:
                                play(mMusicIndex);
                                break;
                            case ConstUtil.MODE_ALL_LOOP:
                                mMusicIndex++;
                                if (mMusicIndex > mMusicDAL.where("id>=0").size() - 1) {
                                    mMusicIndex = 0;
                                }
                                play(mMusicIndex);
                                break;
                            case ConstUtil.MODE_SEQUENCE:
                                mMusicIndex++;
                                if (mMusicIndex < mMusicDAL.where("id>=0").size()) {
                                    play(mMusicIndex);
                                } else {
                                    mMediaPlayer.seekTo(0);
                                    mMusicIndex = 0;
                                }
                                break;
                            case ConstUtil.MODE_RANDOM:
                                mMusicIndex = getRandomIndex(mMusicDAL.where("id>=0").size());
                                play(mMusicIndex);
                                break;
                        }
                        sendServiceInfo();
                    }
                });
                // Info events are not handled; returning false leaves them unconsumed.
                mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                    @Override
                    public boolean onInfo(MediaPlayer mediaplayer, int what, int extra) {
                        return false;
                    }
                });
                mMediaPlayer.prepareAsync();
                mState = ConstUtil.STATE_PREPARE;
                sendServiceInfo();
            } catch (Exception e) {
            }
        }

        /**
         * Sends two broadcasts: the status (state, mode, index), then a buffering message with
         * zeros so a listener resets its buffer display for the new state.
         */
        final void sendServiceInfo() {
            Intent send = new Intent(ConstUtil.Music_ACTION);
            send.putExtra("control", ConstUtil.GET_SERVICE_INFO);
            send.putExtra("state", mState);
            send.putExtra("mode", mMode);
            send.putExtra("music_index", mMusicIndex);
            sendBroadcast(send);

            send = new Intent(ConstUtil.Music_ACTION);
            send.putExtra("control", ConstUtil.STATE_BUFFER);
            send.putExtra("bufferProgress", 0);
            send.putExtra("duration", 0);
            sendBroadcast(send);
        }

        /**
         * Math.random is in [0, 1), so the result runs from 0 to end - 1; end 0 gives 0.
         */
        protected int getRandomIndex(int end) {
            int index = (int) (Math.random() * end);
            return index;
        }

        /**
         * Creates each timer only if it does not exist yet, so repeated plays do not add timers;
         * the result is always true.
         */
        private boolean playerTimer() {
            if (mTimer == null) {
                mTimer = new TimerHelper(10);
                mTimer.setTimerListener(new TimerHelper.TimerListener() {
                    @Override
                    public void OnTick() {
                        if (!isChanging) {
                            readTime();
                            // During PREPARE, zeroing the values stops the new song from showing
                            // the previous song's position and length.
                            if (mState == ConstUtil.STATE_PREPARE) {
                                mCurrentPosition = 0;
                                mDuration = 0;
                            }
                            Intent send = new Intent(ConstUtil.Music_ACTION);
                            send.putExtra("control", ConstUtil.STATE_PROGRESS);
                            send.putExtra("currentPosition", mCurrentPosition);
                            send.putExtra("duration", mDuration);
                            sendBroadcast(send);
                        }
                    }
                });
                mTimer.start();
            }
            if (mTimerLyric == null) {
                mTimerLyric = new TimerHelper(100);
                mTimerLyric.setTimerListener(new TimerHelper.TimerListener() {
                    @Override
                    public void OnTick() {
                        // Unlike the progress timer, this one keeps broadcasting during a seek
                        // drag.
                        readTime();
                        Intent intent = new Intent(ConstUtil.Music_ACTION);
                        intent.putExtra("control", ConstUtil.STATE_LYRIC);
                        intent.putExtra("lyricIndex", lyricIndex());
                        sendBroadcast(intent);
                    }
                });
                mTimerLyric.start();
            }
            return true;
        }

        /**
         * Releases the player and nulls the static fields so a later service instance rebuilds
         * them. Exceptions from the player and from unregistering are ignored so the rest of the
         * teardown still runs.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            try {
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            } catch (Exception e) {
            }
            if (mTimerLyric != null) {
                mTimerLyric.stop();
                mTimerLyric = null;
            }
            if (mTimer != null) {
                mTimer.stop();
                mTimer = null;
            }

            if (mReceiver != null) {
                try {
                    unregisterReceiver(mReceiver);
                } catch (Exception e) {

                }
            }
            Log.d(TAG, TAG + " --> start");
        }

        /**
         * Updates only while playing, so paused or stopped states keep the last values read.
         */
        final void readTime() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mCurrentPosition = mMediaPlayer.getCurrentPosition();
                mDuration = mMediaPlayer.getDuration();
            }
        }

        /**
         * Finds the lyric line that contains the current position. Example with lines at 1000,
         * 5000 and 9000 ms: 500 gives 0, 6000 gives 1, 9500 gives 2. A position exactly equal to a
         * line's time satisfies neither strict comparison and keeps an earlier match. It returns 0
         * when the list is empty or the position is not below the duration, including before
         * anything is read.
         */
        final int lyricIndex() {
            int index = 0;
            if (mCurrentPosition < mDuration) {
                for (int i = 0; i < mLyricList.size(); i++) {
                    if (i < mLyricList.size() - 1) {
                        if (mCurrentPosition < mLyricList.get(i).getLrcTime() && i == 0) {
                            index = i;
                        }
                        if (mCurrentPosition > mLyricList.get(i).getLrcTime()
                                && mCurrentPosition < mLyricList.get(i + 1).getLrcTime()) {
                            index = i;
                        }
                    }
                    if (i == mLyricList.size() - 1 && mCurrentPosition > mLyricList.get(i).getLrcTime()) {
                        index = i;
                    }
                }
                return index;
            }
            return index;
        }
        /**
         * Held for each broadcast the receiver handles.
         */
        public Object objLock = new Object();
        /**
         * The current proxy; it is assigned on the proxy thread and closed either from
         * runCacheMusic or when its download finishes.
         */
        HttpGetProxy proxy;

        /**
         * Handles the seek handshake: START sets isChanging, STOP seeks and clears it, and both
         * act only while the state is PLAY.
         */
        class MusicSercieReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                synchronized (objLock) {
                int control = intent.getIntExtra("control", -1);
                int value = 0;
                switch (control) {
                    case ConstUtil.STATE_PROGRESS_SEEK_START:
                        if (mState == ConstUtil.STATE_PLAY) {
                            isChanging = true;
                        }
                        break;
                    case ConstUtil.STATE_PROGRESS_SEEK_STOP:
                        if (mState == ConstUtil.STATE_PLAY) {
                            value = intent.getIntExtra("value", 0);
                            if (mMediaPlayer != null) {
                                mMediaPlayer.seekTo(value);
                            }
                            isChanging = false;
                        }
                        break;
                    }
                }
            }

        }

    }

    /**
     * Callbacks are made from the helper's receiver, registered without a handler, so they run on
     * the main thread.
     */
    public interface MusicPlayServiceListener {

        /**
         * model is the row at the reported index in the helper's own query; the call is skipped
         * when the index is outside that list.
         */
        void onPlayInfo(MusicInfo model, int state, int mode);

        /**
         * After every status message a 0, 0 pair arrives here too, from sendServiceInfo.
         */
        void onPlayBuffer(int bufferProgress, int maxProgress);

        /**
         * Both values are milliseconds read from the player; during PREPARE both are 0.
         */
        void onPlayProgress(int valueProgress, int maxProgress);

        /**
         * Index into the lyric list parsed from the current song's lyric file.
         */
        void onLyricIndex(int lyricIndex);

    }

    /**
     * An inner class so it can reach mListener and mMusicDal; controls it does not know are
     * ignored.
     */
    class MediaPlayerServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mListener == null) return;
            int state = -1;
            int music_index = -1;
            int mode = -1;
            int control = intent.getIntExtra("control", -1);
            switch (control) {
                case ConstUtil.GET_SERVICE_INFO:
                    state = intent.getIntExtra("state", -1);
                    mode = intent.getIntExtra("mode", -1);
                    music_index = intent.getIntExtra("music_index", -1);
                    // The index is a position in this "id>=0" list, so it names the right song
                    // only while the service's query returns the rows in the same order.
                    ArrayList<MusicInfo> musics = mMusicDal.where("id>=0");
                    if (music_index >= 0 && music_index < musics.size()) {
                        MusicInfo info = musics.get(music_index);
                        if (mListener != null) {
                            mListener.onPlayInfo(info, state, mode);
                        }
                    }
                    break;
                case ConstUtil.STATE_LYRIC:
                    int lyricIndex = intent.getIntExtra("lyricIndex", -1);
                    if (mListener != null) {
                        mListener.onLyricIndex(lyricIndex);
                    }
                    break;
                case ConstUtil.STATE_BUFFER:
                    int bufferProgress = intent.getIntExtra("bufferProgress", -1);
                    int bufferDuration = intent.getIntExtra("duration", -1);
                    if (mListener != null) {
                        mListener.onPlayBuffer(bufferProgress,bufferDuration);
                    }
                    break;
                case ConstUtil.STATE_PROGRESS:
                    int currentPosition = intent.getIntExtra("currentPosition", -1);
                    int duration = intent.getIntExtra("duration", -1);
                    if (mListener != null) {
                        mListener.onPlayProgress(currentPosition,duration);
                    }
                    break;
            }

        }

    }

}
