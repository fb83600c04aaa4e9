/*
 * Base for list items that carry an adapter view type and react to taps; bindClick wires a view so
 * a tap calls the subclass's onClick with the view's context.
 */
package com.quanelor.live.chat;

import android.content.Context;
import android.view.View;

public abstract class ClickableItem implements ViewTypeSource
{
    private int type;

    public ClickableItem( int type )
    {
        this.type = type;
    }

    @Override
    public int getViewType()
    {
        return type;
    }

    public abstract void onClick( Context context );

    /**
     * Replaces any earlier listener on the view, so a reused view ends up bound to the latest
     * item.
     */
    public void bindClick( View view )
    {
        view.setOnClickListener( new ItemClickListener( this ) );
    }
}
