// Stands in for the pull-to-refresh library's ILoadingLayout: the refresh header's text.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
