/*
 * Declares an empty class with no fields or methods.
 */
package net.fennelor.app.onejob.util;

public class DialogUtil {

}
