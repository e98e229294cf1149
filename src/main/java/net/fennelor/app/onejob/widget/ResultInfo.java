/*
 * Holds one static mutable string, initially empty, that any code in the process can read or
 * overwrite.
 */
package net.fennelor.app.onejob.widget;

public class ResultInfo {
	public static String result = "";
}
