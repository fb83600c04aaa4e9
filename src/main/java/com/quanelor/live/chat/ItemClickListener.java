/*
 * Forwards a view click to the ClickableItem it was built with, passing the clicked view's
 * context.
 */
package com.quanelor.live.chat;

import android.view.View;

 class ItemClickListener implements View.OnClickListener {

    final ClickableItem item;

     ItemClickListener( ClickableItem item )
    {
        this.item = item;
    }

	@Override
    public void onClick( View v )
    {
        item.onClick( v.getContext() );
    }
};
