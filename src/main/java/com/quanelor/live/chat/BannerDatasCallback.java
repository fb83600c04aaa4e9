/*
 * Second step of the live-list refresh: stores the banner reply in the manager of the owning
 * LiveDatasCallback and tells the caller the outcome, but only while its weak reference still
 * resolves.
 */
package com.quanelor.live.chat;

import com.quanelor.live.api.ApiClient;

 class BannerDatasCallback implements ApiClient.ResultListener {

	final  LiveDatasCallback owner;

     BannerDatasCallback(LiveDatasCallback callback){
        this.owner = callback;
     }

    @Override
    public void onResult(String jsonStr, boolean success) {
        // The live list was stored before this request was sent, so success here means both halves
        // are cached; on failure bannerDatas keeps its previous value.
        if (success) {
            owner.manager.bannerDatas = jsonStr;
            if ( owner.callbackRef != null && owner.callbackRef.get() != null ) {
                ( (LiveDataManager.Callback)owner.callbackRef.get() ).onResult( true );
            }
        } else {
            if ( owner.callbackRef != null && owner.callbackRef.get() != null ) {
                ( (LiveDataManager.Callback)owner.callbackRef.get() ).onResult( false );
            }
        }

    }

}
