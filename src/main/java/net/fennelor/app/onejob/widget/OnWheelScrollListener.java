/*
 * Pair of callbacks announcing when a WheelView starts scrolling and when it stops.
 */
package net.fennelor.app.onejob.widget;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
