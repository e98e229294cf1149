/*
 * Two public, mutable static ints: startMessage starts at 0 and messageSize at 10.
 */
package net.fennelor.app.onejob.massage.constant;

public class Constant {

    public static int startMessage = 0;
    public static int messageSize = 10;
}
