/*
 * Frame handler for the same-thread decode path that passes each frame change to its session,
 * which records it and updates the counters.
 */
package app.gif;

import app.alert.AlertHandler;
import app.player.FrameHandler;

/**
 * GIFアニメーション再生をおこなうハンドラーです。
 * フレームの更新をセッションへ通知します。
 */
public final class PresenterHandler extends FrameHandler
{
	/** このハンドラの通知先となるインスタンスです */
    public final GifSession session;
    
    public PresenterHandler( AlertHandler alert, GifSession session )
    {
    	super(alert);
    	this.session = session;
    }
    

    @Override
	public final void onFrame( int frameIndex )
	{
		this.session.updateFrameIndex( frameIndex );
	}
}
