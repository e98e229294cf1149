/*
 * Callback for a WheelView whose value changes, receiving both the previous and the new value.
 */
package net.fennelor.app.onejob.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
