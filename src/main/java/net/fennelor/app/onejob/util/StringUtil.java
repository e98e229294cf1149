/*
 * Validates mobile numbers and ID card numbers with a whole-string regex; null or empty input
 * gives false.
 */
package net.fennelor.app.onejob.util;

import android.text.TextUtils;

public class StringUtil {

	
	/**
	 * 验证手机号 
	 */
	public static boolean isMobileNo(String mobiles) {
		String telRegex = "13\\d{9}|14[57]\\d{8}|15\\d{9}|17[678]\\d{8}|18\\d{9}";  
	    return TextUtils.isEmpty(mobiles) ? false : mobiles.matches(telRegex);
	}
	
	
	/**
	 * 身份证
	 */
	public static boolean isIdCard(String idCard) {
		// Accepts 15 digits, or 17 digits followed by a digit or X/x; no checksum is tested.
		String pattern = "\\d{15}|\\d{17}[0-9Xx]";  
		return TextUtils.isEmpty(idCard) ? false : idCard.matches(pattern);
	}
}
