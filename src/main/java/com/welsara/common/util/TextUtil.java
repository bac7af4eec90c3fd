/*
 * Static string helpers for UI code: emptiness checks and comparisons that treat the text "null"
 * like null, HTML colour wrapping, pinyin conversion, strike-through and size spans, joining with
 * a separator, toasts and index letters. The methods share no state; the only static field is the
 * public date formatter, which no method here uses.
 */
package com.welsara.common.util;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TextUtil {

	public static final String HTML_COLOR_STR_EXP = "<font color='%s'>%s</font>";

	/**
	 * For example, colorFont("Hi", "#f00") gives "<font color='#f00'>Hi</font>". The text is not
	 * escaped.
	 */
	public static String colorFont(String string, String color) {
		return String.format(Locale.getDefault(), HTML_COLOR_STR_EXP, color, string);
	}

	/**
	 * 获取汉字合拼后的拼音
	 * 
	 * @param text
	 */
	public static String getPinYin(String text) {
		// The empty separator joins the syllables with nothing between them.
		return Pinyin.toPinyin(text, "");
	}

	/**
	 * A Joda DateTimeFormatter is immutable and thread-safe. This pattern has a literal T and no
	 * zone or milliseconds.
	 */
	public static DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");

	/**
	 * True only when every argument is null, an empty or "null" string, or an Integer zero. For
	 * example, ("", 0, null) gives true, while ("null", 1) gives false, and so does a Long zero.
	 * No arguments gives true.
	 */
	public static boolean isAllNull(Object... objs) {
		boolean flag = true;
		for (Object obj : objs) {
			if (obj instanceof String) {
				if (!isEmpty((String) obj)) {
					flag = false;
					break;
				}
				continue;
			} else if (obj instanceof Integer) {
				if (((Integer) obj).intValue() != 0) {
					flag = false;
					break;
				}
				continue;
			}
			if (obj != null) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	public static boolean isEmpty(String string) {
		// Any casing of "null" counts as empty, but whitespace-only text does not.
		return string == null || string.length() <= 0 || string.equalsIgnoreCase("null");
	}

	public static String getEditTextContent(TextView edit) {
		if (edit == null) {
			return null;
		}
		return edit.getText().toString().trim();
	}

	public static SpannableString addStrikeSpan(String string) {
		if (TextUtils.isEmpty(string))
			return new SpannableString("");
		return setStrikeSpan(string, 0, string.length());
	}

	/**
	 * start and end must lie within the string, or setSpan throws IndexOutOfBoundsException.
	 */
	public static SpannableString addStrikeSpan(String string, int start, int end) {
		if (TextUtils.isEmpty(string))
			return new SpannableString("");
		return setStrikeSpan(string, start, end);
	}

	private static SpannableString setStrikeSpan(String string, int start, int end) {
		SpannableString spannableString = new SpannableString(string);
		StrikethroughSpan span = new StrikethroughSpan();
		spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	public static String transformNull(String value) {
		// Follows the same rule as isEmpty, but maps those values to "".
		if ((value == null) || "null".equalsIgnoreCase(value) || value.length() <= 0) {
			value = "";
		}
		return value;
	}

	public static void setEditSelection(EditText edit) {
		CharSequence text = edit.getText();
		// Moves the cursor to the end. An EditText's Editable is Spannable, so this normally
		// applies.
		if (!TextUtils.isEmpty(text) && text instanceof Spannable) {
			Spannable span = (Spannable) text;
			Selection.setSelection(span, text.length());
		}
	}

	// 创建spannable, 并设置setSpan.
	public static Spannable wordToSpan(String text, int first_size,
									   int index, int last_size) {
		// Sizes are in dip because the flag is true. For example, "12.5元" with index 4 gives
		// "12.5" at first_size and "元" at last_size. index must lie in 0..length.
		Spannable span = new SpannableString(text);
		span.setSpan(new AbsoluteSizeSpan(first_size, true), 0, index,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(last_size, true), index,
				text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return span;
	}

	public static String concat(String str, String... contents) {
		StringBuffer sb = new StringBuffer();
		for (String content : contents) {
			if (content != null && content.length() > 0) {
				sb.append(str).append(content);
			}
		}

		// For example, concat(", ", "a", null, "", "b") builds ", a, b" and then drops the leading
		// separator, giving "a, b". All-empty input gives "".
		return sb.length() > 0 ? sb.substring(str.length()) : sb.toString();
	}

	public static boolean twoStringEquals(String s1, String s2) {
		String str1;
		String str2;
		if (TextUtils.isEmpty(s1)) {
			str1 = null;
		} else {
			str1 = s1;
		}
		if (TextUtils.isEmpty(s2)) {
			str2 = null;
		} else {
			str2 = s2;
		}
		// Empty becomes null, and String.valueOf(null) is "null". So null and "" are equal, and
		// the comparison ignores case.
		return String.valueOf(str1).toLowerCase(Locale.getDefault())
				.equals(String.valueOf(str2).toLowerCase(Locale.getDefault()));
	}

	/**
	 * The overloads differ only in duration. The int versions take a string resource id.
	 */
	public static void makeShortToast(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void makeLongToast(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void makeShortToast(Context context, int text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void makeLongToast(Context context, int text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static String getAlpha(String str) {
		if (TextUtils.isEmpty(str) || str.trim().length() == 0) {
			return "#";
		} else {
			// Only ASCII letters count. For example, "zhang" gives "Z", while a Chinese character
			// or blank input gives "#".
			char c = str.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(String.valueOf(c)).matches()) {
				return String.valueOf(c).toUpperCase(Locale.getDefault());
			} else {
				return "#";
			}

		}
	}

	/**
	 * Null-safe. Two nulls are equal, and null never equals a non-null string.
	 */
	public static boolean equals(String s1, String s2) {
		if (s1 != null) {
			return s1.equals(s2);
		} else if (s2 != null) {
			return s2.equals(s1);
		} else {
			return true;
		}
	}

	public static int compare(String s1, String s2) {
		return compare(s1, s2, false);
	}

	/**
	 * Nulls sort after non-null values. reverse flips only that null ordering; s1.compareTo(s2) is
	 * returned unchanged.
	 */
	public static int compare(String s1, String s2, boolean reverse) {
		if (s1 == null && s2 == null) {
			return 0;
		}
		int result = 0;
		if (s1 == null) {
			result = 1;
		} else if (s2 == null) {
			result = -1;
		}

		if (result != 0) return reverse ? -result : result;
		return s1.compareTo(s2);
	}

	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// \s* also matches empty runs, and replacing those changes nothing. For example, "a
			// b\tc\n" becomes "abc", and null gives "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

}
