/*
 * First step of the live refresh: stores the room list in the manager, then requests banners
 * through a BannerDatasCallback. That callback reaches the caller through this object's weak
 * reference. The caller hears exactly one result: false here when the room list fails, otherwise
 * whatever the banner step reports.
 */
package com.quanelor.live.chat;

import com.quanelor.live.api.ApiClient;

import java.lang.ref.WeakReference;

 class LiveDatasCallback implements ApiClient.ResultListener {

	final  LiveDataManager manager;
    final WeakReference callbackRef;

     LiveDatasCallback(LiveDataManager dataManager,WeakReference requestCallbackRef){
        this.manager = dataManager;
        this.callbackRef = requestCallbackRef;
     }

    @Override
    public void onResult(String jsonStr, boolean success) {
        // On failure liveDatas keeps its previous value and no banner request is made.
        if (success) {
           manager.liveDatas = jsonStr;

            manager.dataSource.getBanner( new BannerDatasCallback( this ));
        } else {
            if ( callbackRef != null && callbackRef.get() != null ) {
                ( (LiveDataManager.Callback)callbackRef.get() ).onResult( false );
			}
		}
	}
}
