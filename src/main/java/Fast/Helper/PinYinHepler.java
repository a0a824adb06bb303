/*
 * Builds lower-case, toneless pinyin initials with pinyin4j, one character at a time.
 */
package Fast.Helper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 拼音 (pinyin4j)
 */
public class PinYinHepler {

	/**
	 * Pinyin initials, one per character, in lower case: "北京" gives "bj". A character without a
	 * pinyin reading (letter, digit, sign) is kept as it is.
	 */
	public static String getFirstSpell(String chinese) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String[] spell = null;
			try {
				// A conversion error is swallowed, and the character is then kept unchanged.
				spell = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
			}
			// A character with several readings uses the first one returned.
			sb.append(spell != null && spell.length > 0 ? spell[0].charAt(0) : c);
		}
		return sb.toString();
	}
}
