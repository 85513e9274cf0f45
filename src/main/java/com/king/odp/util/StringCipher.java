/*
 * Turns a string of up to 32 characters into scrambled text and back. encrypt pads odd input to
 * even length, optionally maps digits to letters, splits data and a random check code into
 * two-character groups and shifts each group by its position. mixGroups writes the data groups
 * among as many check-code groups, ordered by shuffled one-letter keys. decrypt reads the key list
 * up to the separator, picks the data groups by key position and undoes the shifts.
 */
package com.king.odp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringCipher {
	/**
	 * 50 random characters plus a 14-character timestamp give 32 groups, one per character of
	 * firstKeyChars.
	 */
	private static int defaultLength = 64;
	private static int maxLength = 32;
	private static int groupSize = 2;
	private static String digitTable = "ADEOQSTVCB";
	private static String firstKeyChars = "abcdefghijklmnopABCDEFGHIJKLMNOP";
	private static String secondKeyChars = "qrstuvwxQRSTUVWX";
	/**
	 * Separator characters occur in neither key alphabet, so the first one found marks the end of
	 * the key list.
	 */
	private static String separatorChars = "yzYZ";
	private static String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ+#@%";

	/**
	 * @Description:产生指定个数的随机字符，并构成字符串
	 * @Title:pickRandomChars
	 * @param str
	 * @param num
	 *            传入0表示筛选str全部长度
	 * @return
	 */
	private static String pickRandomChars(String str, int num) {
		// Each pick is removed from the pool, so distinct input characters give num different
		// characters in random order; num 0 gives a shuffle of all of str.
		if (num == 0) {
			num = str.length();
		}

		int length = str.length();
		String result = "";

		for (int i = 0; i < num; i++) {
			int index = new Random().nextInt(length);

			String picked = str.substring(index, index + 1);
			result += picked;

			length--;
			str = str.replace(picked, "");
		}

		return result;
	}

	/**
	 * @Description:将字符串分割为指定长度的子串数组
	 * @Title:splitIntoGroups
	 * @param str
	 * @param groupSize
	 * @return
	 */
	private static String[] splitIntoGroups(String str, int groupSize) {
		int length = str.length() / groupSize;
		String[] groups = new String[length];
		for (int i = 0; i < groups.length; i++) {
			groups[i] = str.substring(i * groupSize, (i + 1) * groupSize);
		}

		return groups;
	}

	/**
	 * @Description:字母先转换大小写再轮转，数字直接轮转
	 * @Title:rotateChars
	 * @param str
	 * @param numChars
	 * @param numDigits
	 * @param rotate
	 *            ture为左移即加，false为右移即减
	 * @return
	 */
	private static String rotateChars(String str, int numChars, int numDigits,
			boolean rotate) {
		String output = "";

		// 先字母轮转，再数字轮转
		for (int i = 0; i < str.length(); i++) {
			// With shift 1 upward, 'a' is case-swapped to 'A' and moved to 'B', '9' wraps to '0',
			// and '+' is copied unchanged; shifting back swaps 'B' to 'b' and moves it to 'a'.
			int character = str.charAt(i);

			if ((numChars != 0) && Character.isLetter((char) character)) {
				// 字母大小写转换
				character = Character.isUpperCase((char) character) ? Character
						.toLowerCase((char) character) : Character
						.toUpperCase((char) character);

				// 共26个字母，26个以内选择向左或向右轮转numChars的距离
				if ((character >= 'a') && (character <= 'z')) {
					// The modulo keeps the shift below 26, so one wrap correction suffices; a
					// group at position 28 shifts by 2.
					character = (char) (rotate ? (character + numChars % 26)
							: (character - numChars % 26));
					if (character < 'a') {
						character += 26;
					}
					if (character > 'z') {
						character -= 26;
					}
				} else if ((character >= 'A') && (character <= 'Z')) {
					character = (char) (rotate ? (character + numChars % 26)
							: (character - numChars % 26));
					if (character < 'A') {
						character += 26;
					}
					if (character > 'Z') {
						character -= 26;
					}
				}

			} else if ((numDigits != 0) && Character.isDigit((char) character)) {
				// 数字转换
				// 共10个字母，10个以内选择向左或向右轮转numDigits的距离
				if ((character >= '0') && (character <= 'z')) {
					character = (char) (rotate ? (character + numDigits % 10)
							: (character - numDigits % 10));
					if (character < '0') {
						character += 10;
					}
					if (character > '9') {
						character -= 10;
					}
				}

			}

			output += (char) character;
		}

		return output;
	}

	private static boolean checkDigits(String data) {
		Pattern pattern = Pattern.compile("^\\d*$");
		Matcher matcher = pattern.matcher(data);
		if (!matcher.find())
			throw new RuntimeException("the data is not digital");

		return true;
	}

	/*
	 * 奇数长度的数据在第二位插入一个随机数字补成偶数位，结果以'/'开头
	 */
	public static String encrypt(String data, boolean isOnlyNum) {
		// With isOnlyNum the digit check runs before trimming, so surrounding spaces are rejected;
		// otherwise only the trimmed length counts against maxLength.
		if (isBlankString(data))
			throw new RuntimeException(
					"the need encrypt data can not be null or empty");

		if (isOnlyNum)
			checkDigits(data);

		data = data.trim();
		int len = data.trim().length();

		if (len > maxLength)
			throw new RuntimeException(
					"the need encrypt data is too long,maxLength is:"
							+ maxLength);

		String checkCode = generateCheckCode(defaultLength);

		// 检查是否是奇数 7%2=1
		if (len % groupSize == 1) {
			// 把数据补全成偶数位
			data = data.substring(0, 1)
					+ (int) Math.floor(Math.random() * 10.0)
					+ data.substring(1);
		}

		// For odd lengths a random digit was inserted at index 1, e.g. "abc" becomes "a7bc"; digit
		// mapping keeps the length, so groups stay whole.
		String source = isOnlyNum ? digitsToLetters(data) : data;
		String[] checkCodeArray = splitIntoGroups(checkCode, groupSize);
		String[] sourceArray = splitIntoGroups(source, groupSize);

		String enStr = "";

		// 输入是需要加密的内容和加密材料，转换为打乱的数组
		if (len % groupSize == 1) {
			enStr = mixGroups(checkCodeArray, sourceArray);
			// The leading '/' tells decrypt to drop the padding digit; decrypt never reads the
			// trailing "==".
			enStr = '/' + enStr + "==";
			return enStr;
		}

		enStr = mixGroups(checkCodeArray, sourceArray) + "==";

		return enStr;

	}

	private static String mixGroups(String[] checkCodeArray,
			String[] sourceArray) {
		int sCodeLen = checkCodeArray.length;
		int sourceLen = sourceArray.length;

		Properties proper = new Properties();

		// 加密材料每组按序号轮转，以firstKeyChars中的字符为键保存
		int j = 0;
		for (String sCode : checkCodeArray) {
			proper.put(firstKeyChars.substring(j, j + 1),
					rotateChars(sCode, j+1, j+1, true));
			j++;
		}

		// 加密数据每组按序号轮转，以secondKeyChars中的字符为键保存
		j = 0;	
		for (String s : sourceArray) {
			proper.put(secondKeyChars.substring(j, j + 1),
					rotateChars(s, j+1, j+1, true));
			j++;
		}

		String codeKeys = firstKeyChars.substring(0, sCodeLen);
		String sourceKeys = secondKeyChars.substring(0, sourceLen);

		String path1 = codeKeys;
		String path2 = sourceKeys;

		// 加密材料组数不少于数据组数时，随机选取与数据组数相同个数的键
		if (sCodeLen >= sourceLen) {
			// At most 16 data groups against 32 check-code groups, so sourceLen distinct decoy
			// keys are sampled: 3 data groups give 6 keys.
			path1 = pickRandomChars(codeKeys, sourceLen);
		}

		// 打乱键的顺序
		String tmp = path1 + path2;
		path2 = pickRandomChars(tmp, 0);

		// random char
		String sepChar = pickRandomChars(separatorChars, 1);

		// Layout is keys, one separator, then each key's group in key order: 2 data groups give 4
		// + 1 + 8 = 13 characters before "==".
		String enStr = path2 + sepChar;

		for (int i = 0; i < path2.length(); i++) {
			String key = path2.substring(i, i + 1);
			enStr += proper.getProperty(key);
		}

		return enStr;
	}

	// 数字逐位转换为字母
	private static String digitsToLetters(String str) {
		if (StringUtils.isBlank(str))
			return "";

		String result = "";
		for (int i = 0; i < str.length(); i++) {
			int digit = Integer.parseInt(str.substring(i, i + 1));
			result += digitTable.substring(digit, digit + 1);
		}

		return result;
	}

	private static String lettersToDigits(String str) {
		String result = "";
		for (int i = 0; i < str.length(); i++) {
			String letter = str.substring(i, i + 1);
			// A character outside digitTable appends "-1", which the final checkDigits in decrypt
			// rejects.
			result += digitTable.indexOf(letter);
		}
		return result;
	}

	public static String decrypt(String decryptStr, boolean isOnlyNum) {
		String decryStr = "";

		try {
			boolean isOdd = false;

			if (decryptStr.startsWith("/")) {
				isOdd = true;
				decryptStr = decryptStr.replaceFirst("/", "");
			}

			// 找到分隔字符所在的位置
			int breakPosition = 0;
			// Group text may contain separator letters, so the smallest position over all four is
			// taken.
			for (int i = 0; i < separatorChars.length(); i++) {
				int pos = decryptStr.indexOf(separatorChars
						.substring(i, i + 1));
				if ((pos >= 0)
						&& ((breakPosition == 0) || (pos < breakPosition))) {
					breakPosition = pos;
				}
			}

			// path1path2
			String[] paths = {
					decryptStr.substring(0, breakPosition),
					decryptStr.substring(breakPosition + 1) };
			int[] cLocs = new int[secondKeyChars.length()];
			int cCount = 0;

			// Keys are sought in secondKeyChars order, so the i-th found key gives data group i;
			// the first absent key ends the data, since encrypt used a prefix of secondKeyChars.
			for (int i = 0; i < secondKeyChars.length(); i++) {
				String key = secondKeyChars.substring(i, i + 1);
				int pos = paths[0].indexOf(key);
				if (pos < 0) {
					break;
				}

				cLocs[cCount] = pos;
				cCount++;
			}

			// 还原加密数据
			String firstData = "";
			for (int i = 0; i < cCount; i++) {
				// A key at position p owns characters 2p and 2p+1 after the separator, e.g. p = 3
				// gives characters 6–7; group i is shifted back by i+1.
				String s = paths[1].substring(cLocs[i] * groupSize, cLocs[i]
						* groupSize + groupSize);
				// 解密还原相应字符
				firstData += rotateChars(s, i+1, i+1, false);
			}

			decryptStr = firstData;

			// 只有数字的时候，把字母转换回数字
			decryStr = isOnlyNum ? lettersToDigits(decryptStr) : decryptStr;

			if (isOdd) {
				// Drops index 1, the padding digit, after any letter-to-digit mapping so indices
				// match the padded input.
				decryStr = decryStr.substring(0, 1)
						+ decryStr.substring(2);
			}
		} catch (Exception e) {
			throw new RuntimeException("error to decrypt");
		}

		if (isOnlyNum) {
			checkDigits(decryStr);
		}

		return decryStr;

	}

	private static String generateCheckCode(int checkCodeLen) {
		if (checkCodeLen == 0) {
			checkCodeLen = defaultLength;
		}

		if (checkCodeLen % groupSize == 1) {
			throw new RuntimeException("error define checkCode len!");
		}

		String result = "";
		for (int i = 0; i < checkCodeLen - 14; i++) {
			int index = new Random().nextInt(alphabet.length());
			String c = alphabet.substring(index, index + 1);
			result += c;
		}

		// isBlankString(null) is true, so the 14 timestamp digits always use this pattern and
		// become the last 14 check-code characters.
		String format = isBlankString(null) ? "yyyyMMddHHmmss" : null;
		String timeStampe = digitsToLetters((new SimpleDateFormat(format))
				.format(new Date()));

		return result + timeStampe;
	}

	// null、空串或只含空白字符时返回true
	private static boolean isBlankString(String str) {
		if (str != null) {
			int length = str.length();
			if (length != 0) {
				for (int i = 0; i < length; i++) {
					if (!Character.isWhitespace(str.charAt(i))) {
						return false;
					}
				}
				return true;
			}
		}
		return true;
	}
}
