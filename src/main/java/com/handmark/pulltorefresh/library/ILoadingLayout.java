/*
 * Declares the setters a loading indicator layout exposes: a last-updated label, a drawable, a
 * text typeface, and the texts for pulling, releasing and refreshing.
 */
package com.handmark.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	public void setPullLabel(CharSequence pullLabel);
	
	public void setTextTypeface(Typeface tf);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

}
