/*
 * Maps bracketed text codes to drawable images for emoji display. The first readEmojiList call
 * loads an asset list of file-name and code pairs, filling a static code-to-drawable-name map and
 * a list of models whose drawables exist. getExpressionString then scans text for bracketed tokens
 * and covers each known one with a scaled ImageSpan. The map is only filled by readEmojiList, so
 * that call has to come first, as MyEmojiTextView does.
 */
package Fast.View;

import Fast.Helper.AssetsHelper;
import Fast.Helper.MobileHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji hepler
 *
 */
public class MyEmojiHepler {

	private static ArrayList<EmojiModel> mEmojisList;
	private static HashMap<String, String> mEmojiMap;
	/**
	 * Emoji size passed to MobileHelper.dip2px; addFace uses half of the result and dealExpression
	 * the full result.
	 */
	private static int mEmojiSize = 50;
	private static int mEmojiStyle = 0;

	/**
	 * set style select
	 * @param style style select
	 */
	public void setEmojiStyle(int style) {
		// Writes a static field, so it affects all instances, and only matters before the first
		// readEmojiList call, since the list is cached after that.
		mEmojiStyle = style;
	}
	
	/**
	 * read emoji
	 * @param mContext yourself
	 * @return <code>ArrayList<EmojiModel></code>
	 */
	public static ArrayList<EmojiModel> readEmojiList(Context mContext) {
		// The list and map are built once and reused; later calls return the same list whatever
		// the style or context.
		if (mEmojisList == null) {
			mEmojisList = new ArrayList<MyEmojiHepler.EmojiModel>();
			mEmojiMap = new HashMap<String, String>();
			String emojiFile = "MyEmoji";
			// Style 1 selects the second asset file; any other value falls back to the default.
			switch (mEmojiStyle) {
			default:
				emojiFile = "MyEmoji";
				break;
			case 1:
				emojiFile = "MyEmoji2";
				break;
			}
			List<String> emojiData = AssetsHelper.getListFromAssets(MyEmojiLayout.class, emojiFile, "gb2312");
			if (emojiData != null) {
				String fileName;
				String[] parts;
				int resID;
				EmojiModel src;
				for (String txt : emojiData) {
					// ex:f001.png,[/::)]
					parts = txt.split(",");
					fileName = parts[0].substring(0, parts[0].lastIndexOf("."));
					// The map gets every key even when no drawable is found, but only entries with
					// a drawable reach the list; dealExpression repeats the lookup and skips
					// missing ones.
					mEmojiMap.put(parts[1], fileName);
					// look up drawable by name
					resID = mContext.getResources().getIdentifier(fileName, "drawable", mContext.getPackageName());
					if (resID != 0) {
						src = new EmojiModel();
						src.id = resID;
						src.character = parts[1];
						src.faceName = fileName;
						mEmojisList.add(src);
					}
				}
			}
		}
		return mEmojisList;
	}

	/**
	 * emoji string to emoji image<br>
	 * emoji png<br>
	 * @param context yourself
	 * @param str emoji string :ex:[/::)]<br>
	 * readEmojiList(xxx,context);<br>
	 * MyEmojiHepler.getExpressionString(context,"[/::)]");<br>
	 * @return <code>SpannableString</code>
	 */
	public static SpannableString getExpressionString(Context mContext, String str) {
		SpannableString spannableString = new SpannableString(str);

		// Matches a [ followed by one or more non-] characters and a ], such as [/::)]; empty
		// brackets never match.
		Pattern zhengze = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
		try {
			// Any exception during span building is logged, and the text is returned with the
			// spans set so far.
			dealExpression(mContext, spannableString, zhengze, 0);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}

		return spannableString;
	}

	/**
	 * get spanstring from emoji
	 * @param mContext yourself
	 * @param resId resource id
	 * @param source image key
	 * @return <code>SpannableString</code>
	 */
	public static SpannableString addFace(Context mContext, int resId, String source) {
		if (TextUtils.isEmpty(source)) {
			return null;
		}
		// face size
		int faceSize = MobileHelper.dip2px(mContext, mEmojiSize);
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
		// Scaled to half the size dealExpression uses for the same emoji.
		bitmap = Bitmap.createScaledBitmap(bitmap, faceSize / 2, faceSize / 2,
				true);
		ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
		SpannableString spannableString = new SpannableString(source);
		spannableString.setSpan(imageSpan, 0, source.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	private static void dealExpression(Context mContext,
			SpannableString spannableString, Pattern patten, int start)
			throws Exception {
		int faceSize = MobileHelper.dip2px(mContext, mEmojiSize);
		Matcher matcher = patten.matcher(spannableString);

		// Matches before start are skipped, and only the first usable match is spanned here; the
		// method then recurses from the match end and breaks, so each emoji adds one recursion
		// level.
		while (matcher.find()) {
			String key = matcher.group();
			if (matcher.start() < start) {
				continue;
			}
			// find faceName for key
			String value = mEmojiMap.get(key);
			if (TextUtils.isEmpty(value)) {
				continue;
			}
			// look up drawable by name
			int resId = mContext.getResources().getIdentifier(value, "drawable",
					mContext.getPackageName());
			if (resId == 0) {
				continue;
			}
			Bitmap bitmap = BitmapFactory.decodeResource(
					mContext.getResources(), resId);

			bitmap = Bitmap.createScaledBitmap(bitmap, faceSize, faceSize, true);

			ImageSpan imageSpan = new ImageSpan(bitmap);

			// Example: key [/::)] found at 3 gives end 3+6=9, and the recursive call starts
			// matching from 9.
			int end = matcher.start() + key.length();
			spannableString.setSpan(imageSpan, matcher.start(), end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			if (end < spannableString.length()) {
				dealExpression(mContext, spannableString, patten, end);
			}
			break;
		}
	}

	public static class EmojiModel {
		public int id = 0;
		public String character = "";
		public String faceName = "";

		public EmojiModel() {

		}

		public EmojiModel(int id, String character, String faceName) {
			this.id = id;
			this.character = character;
			this.faceName = faceName;
		}
	}
}
