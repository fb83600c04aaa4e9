package com.quanelor.live.chat;

/**
 * Each implementer decides what the flag means for each outcome.
 */
public interface ResultListener
{

	public abstract void onFailure( boolean flag );

	public abstract void onSuccess( boolean flag );
}
