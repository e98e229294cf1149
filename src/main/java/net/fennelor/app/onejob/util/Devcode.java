/*
 * Holds devcode as a public static, mutable string shared across the app.
 */
package net.fennelor.app.onejob.util;

public class Devcode {
	public static  String devcode="DEVCODE_PLACEHOLDER";
}
