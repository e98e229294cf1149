/*
 * Holds the icon and label views of one grid cell, cached in the cell's tag.
 */
package net.fennelor.app.onejob.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GvViewHolder {
	public TextView ItemText;
	public ImageView ItemImage;
}
