/*
 * Declares two boolean result callbacks, one for refresh and one for load-more.
 */
package com.quanelor.live.chat;

public interface ResultListener
{

	public abstract void onRefreshResult( boolean flag );

	public abstract void onLoadMoreResult( boolean flag );
}
