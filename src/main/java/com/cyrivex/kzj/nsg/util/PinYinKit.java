package com.cyrivex.kzj.nsg.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinKit {
	/**
	 * 把指定字符串转换为拼音（大写）
	 *
	 * @param srcStr
	 *            要转换的字符串
	 * @return 根据转换规则返回拼音字符串
	 * @throws BadHanyuPinyinOutputFormatCombination
	 */
	public static String getPingYin(String srcStr)
			throws BadHanyuPinyinOutputFormatCombination {
		// A null srcStr throws NullPointerException here.
		char[] vCharArray = srcStr.toCharArray();
		String dispPinyinStr = "";

		for (int i = 0; i < vCharArray.length; i++) {
			// Each character is looked up on its own, so "中国" becomes "ZHONGGUO", uppercase and
			// without tones.
			String[] tempStr = PinyinHelper.toHanyuPinyinStringArray(
					vCharArray[i], getDefaultOutputFormat());

			// Characters with no Hanyu reading, such as digits, Latin letters and punctuation,
			// come back null or empty (pinyin4j 2.5.1) and are kept unchanged.
			if (tempStr != null && tempStr.length > 0) {
				// For characters with several readings, only the first reading is used.
				String dispStr = tempStr[0];
				dispPinyinStr = dispPinyinStr + dispStr;
			} else {
				dispPinyinStr = dispPinyinStr + vCharArray[i];
			}
		}
		return dispPinyinStr;
	}

	/**
	 * 设置默认输出格式：
	 * 1、大写字母
	 * 2、不带声调
	 * 3、字母‘ü’用‘u:’代替
	 */
	private static HanyuPinyinOutputFormat getDefaultOutputFormat() {
		HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
		outputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		outputFormat.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);
		return outputFormat;
	}
}
