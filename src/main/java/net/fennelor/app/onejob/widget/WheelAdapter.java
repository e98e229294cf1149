/*
 * Supplies a wheel's item count, the text at each index, and a maximum length.
 */
package net.fennelor.app.onejob.widget;

public interface WheelAdapter {
	
	int getItemsCount();
	
	String getItem(int index);
	
	int getMaximumLength();
}
