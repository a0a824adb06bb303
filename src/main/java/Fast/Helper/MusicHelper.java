/*
 * Queries the device's external audio store for music tracks and the RingtoneManager for system
 * tones, and returns each as a list of MusicServiceHelper.MusicInfo. Each cursor row becomes one
 * MusicInfo object. The music query filters and sorts inside the content provider. It then drops
 * rows whose file path is empty or no longer exists on disk. The ringtone method reads entries by
 * position from the manager's cursor. Both methods close their cursor before returning and keep no
 * state between calls.
 */
package Fast.Helper;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * 音乐助手
 */
public class MusicHelper {

	/**
	 * 获取本地歌曲列表
	 * 
	 * @param context
	 *            : 上下文
	 * 
	 * @return
	 */
	public static List<MusicServiceHelper.MusicInfo> getMediaListFormSD(Context context) {
		List<MusicServiceHelper.MusicInfo> list = new ArrayList<MusicServiceHelper.MusicInfo>();
		Cursor c = null;
		try {
			String mCursorCols[] = new String[] { MediaStore.Audio.Media._ID, /* 索引ID */
			MediaStore.Audio.Media.ARTIST, /* 歌手 */
			MediaStore.Audio.Media.ALBUM, /* 专辑 */
			MediaStore.Audio.Media.TITLE, /* 歌曲名 */
			MediaStore.Audio.Media.DATA, /* 歌曲地址 */
			MediaStore.Audio.Media.MIME_TYPE, /* 歌曲MIME */
			MediaStore.Audio.Media.ALBUM_ID, /* 所属专辑 */
			MediaStore.Audio.Media.ARTIST_ID, /* 歌手ID */
			MediaStore.Audio.Media.DISPLAY_NAME, /* 文件名 */
			MediaStore.Audio.Media.DURATION };
			// IS_MUSIC leaves out audio not flagged as music. The duration bound is passed as a
			// bind argument of 100 * 1000 = 100000 milliseconds, so a 99-second clip is skipped.
			String where = MediaStore.Audio.Media.IS_MUSIC + "!=0 AND "
					+ MediaStore.Audio.Media.DURATION + " > ?";
			String[] whereArgs = new String[] { String.valueOf(100 * 1000) };
			// 获取SD上所有时长超过100秒的歌曲，并且按文件名升序排列
			String orderBy = "_display_name COLLATE LOCALIZED ASC";
			c = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mCursorCols,
					where, whereArgs, orderBy);
			if (c != null)
				c.getCount();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the query threw or returned null, c stays null and the loop never runs, so the caller
		// gets an empty list instead of an exception.
		while (c != null && c.moveToNext()) {
			MusicServiceHelper.MusicInfo temp = new MusicServiceHelper.MusicInfo();
			temp.song_name = c.getString(c
					.getColumnIndex(MediaStore.Audio.Media.TITLE));
			temp.media_path = c.getString(c
					.getColumnIndex(MediaStore.Audio.Media.DATA));
			temp.lyric_path = "";
			temp.duration = c.getLong(c
					.getColumnIndex(MediaStore.Audio.Media.DURATION));
			// The File.exists check drops rows whose file is gone from disk although the provider
			// still lists it. lyric_path is always left empty here.
			if (!"".equals(temp.media_path) && temp.media_path != null
					&& new File(temp.media_path).exists())
				list.add(temp);
		}
		if (c != null)
			c.close();
		return list;
	}

	/*
	 * 获取系统所有铃声
	 */
	public static List<MusicServiceHelper.MusicInfo> getRingtoneListFormSD(Context context,
			int type) {
		List<MusicServiceHelper.MusicInfo> list = new ArrayList<MusicServiceHelper.MusicInfo>();
		RingtoneManager manager = new RingtoneManager(context);
		manager.setType(type);
		Cursor c = manager.getCursor();
		int tolCount = c.getCount();
		// Index i is the cursor position, so getRingtone(i) and getRingtoneUri(i) address the same
		// entry. media_path holds the ringtone's URI as a string, not a file path.
		for (int i = 0; i < tolCount; i++) {
			MusicServiceHelper.MusicInfo temp = new MusicServiceHelper.MusicInfo();
			temp.song_name = manager.getRingtone(i).getTitle(context);
			temp.media_path = manager.getRingtoneUri(i).toString();
			list.add(temp);
		}
		if (c != null)
			c.close();
		return list;
	}

}
