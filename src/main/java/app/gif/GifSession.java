/*
 * Shared state of one animation: its settings, failure and playing flags, a host slot for the view
 * fragment, a listener list and a presenter. The loader fills settings and reports failure through
 * onLoadFailed. setPlaybackState records the frame count, updateFrameIndex the current position,
 * and copySettings applies changed options. Each of these methods dereferences settings, so it may
 * only run once settings has been assigned.
 */
package app.gif;

import app.gesture.GestureListener;
import app.gif.decode.FrameSource;
import app.prilatra.FragmentHost;
import app.prilatra.FrameUpdater;
import app.prilatra.GalteZoFragment;
import app.prilatra.GalteZoParams;
import app.prilatra.GifViewFragment;
import app.imagelist.ListHolder;
import app.ui.CounterViewHolder;

import java.util.ArrayList;

import com.mirilix.galtezo01.activities.GalteZoActivity;

/**
 * GIFアニメーションの設定・読み込み状態・再生状態を保持するセッションです。
 */
public final class GifSession
{
	/**
	 * 表示先のフラグメントを保持します。
	 */
    public final FrameSource host;
    
    /**
     * Holds the frame listeners walked by updateFrameIndex and receives the settings through
     * notifyParams.
     */
    public final ListHolder listeners = new ListHolder(7);
    
	/**
	 * 画像の変形・描画結果を直接転送するハンドラーです。
	 */
    public final GifPresenter presenter;
    
	/** Fragmentに設定されているもの。 */
    public GalteZoParams settings;

    /**
	 * 読み込み失敗、または再生不可を記録したフラグです。
     */
    public boolean failed = false;
    /**
     * 複数フレームが確認され、再生可能となった場合にtrueとします。
     */
    public boolean playing = false;
    /**
	 * 読み込み失敗時にtrueとします。
     */
    public boolean finished = false;

    public GifSession()
    {
    	// Starts with no fragment attached, and each path below that uses the fragment checks for
    	// null.
    	FrameSource source = new FrameSource();
    	source.fragment = null;
    	this.host = source;
		this.presenter = new GifPresenter();
    }
    
    /**
     * 総フレーム数を設定し、再生可否に応じてジェスチャーと表示を更新します。
     * @param index 総フレーム数
     * @param changed フレーム数が確定した場合true
     */
    public final void setPlaybackState( int index, boolean changed )
    {
    	GalteZoParams settings = this.settings;
		settings.totalFrameNumber = index;
    	settings.totalFrameNumberDecided = changed;
    	// Only a decided count is kept as savedTotalFrameNumber.
    	if ( changed )
    		settings.savedTotalFrameNumber = index;
		// More than one frame makes the animation playable, so a count of 1 counts as a still
		// image.
		boolean playable = index > 1;
		FrameSource host = this.host;
    	if ( playable )
    	{
    		// Gestures are switched on once, at the first playable count, and each non-playable
    		// call switches them off.
    		if ( ! this.playing )
    		{
    			this.playing = true;
				GifViewFragment fragment = (GifViewFragment) host.fragment;
				if ( fragment != null )
				{
	    			GestureListener gestures = fragment.gestureHandler;
	    			if ( gestures != null )
	    				gestures.setCallbacks( fragment.frameListener, true );
				}
    		}
    	} else {
			GifViewFragment fragment = (GifViewFragment) host.fragment;
			if ( fragment != null )
			{
    			GestureListener gestures = fragment.gestureHandler;
    			if ( gestures != null )
    				gestures.setCallbacks( fragment.frameListener, false );
			}
    	}
    	// A decided count of one or zero frames stops play and marks the session failed; an
    	// undecided count does not.
    	if ( ! playable && changed )
    	{
    		this.settings.modePlay = false;
    		this.failed = true;
    	}
    	// Only a decided count makes the owning fragment call refreshPlayback.
    	if ( this.settings.totalFrameNumberDecided )
    	{
			GifViewFragment fragment = (GifViewFragment) host.fragment;
			if ( fragment != null )
			{
				GifSession session = fragment.controller;
				if ( session != null )
				{
					int total = session.settings.totalFrameNumber;
				}
				GalteZoFragment owner = fragment.host;
				if ( owner != null )
					owner.refreshPlayback();
			}
    	}
    	this.listeners.notifyParams( this.settings );
    }
    
    /**
     * 読み込み失敗時の処理です。停止状態を設定します。
     */
    public final void onLoadFailed()
    {
    	// Stops play, sets both failed and finished, and has the fragment, if any, reset its draw
    	// listener.
    	this.failed = true;
    	this.settings.modePlay = false;
    	this.finished = true;
		GifViewFragment fragment = (GifViewFragment) this.host.fragment;
		if ( fragment != null )
			fragment.resetDrawListener();
    }
    
    /**
     * 現在のフレーム位置を設定し、表示を更新します。
     */
    public final void updateFrameIndex( int frameIndex )
    {
    	this.settings.frameNumber = frameIndex;
		// Each frame listener whose fragment is ready updates the action-bar counter, reading the
		// frame number from that fragment's own controller, or 0 if it has none.
		for ( FrameUpdater l : (ArrayList<FrameUpdater>) this.listeners.frameListeners )
		{
			GalteZoFragment host = l.fragment;
			if ( host != null )
			{
				FragmentHost state = host.host2;
				if ( state != null && host.activityReady )
				{
					GifSession controller = host.controller;
					int index = controller != null ? controller.settings.frameNumber : 0;
					CounterViewHolder prop = ((GalteZoActivity) state).actionBarCounter;
					prop.count = index;
					prop.refresh();
				}
			}
		}
    }
    
    /**
     * 変更された設定を反映します。
     * ループ・速度の変更はハンドラーへ通知し、
     * 反転・回転の変更は映像を更新します。
     */
    public final void copySettings( GalteZoParams params )
    {
    	// Loop and speed changes go to the handler as on/off message codes; without a handler only
    	// the settings change.
    	if ( this.settings.playLoop != params.playLoop )
    	{
    	    this.settings.playLoop = params.playLoop;
    		if ( this.presenter.handler != null )
    			this.presenter.handler.handler.sendEmptyMessage( params.playLoop ? 272 : 273 );
    	}
    	if ( this.settings.playSlow != params.playSlow )
    	{
    	    this.settings.playSlow = params.playSlow;
    		if ( this.presenter.handler != null )
    			this.presenter.handler.handler.sendEmptyMessage( params.playSlow ? 274 : 275 );
    	}
    	// showZoom drives mirroring and showRotation drives rotation, each with animate true so
    	// that a render is requested.
    	if ( this.settings.showZoom != params.showZoom )
    	{
    		this.settings.showZoom = params.showZoom;
    	    this.presenter.setMirrored( params.showZoom, true );
    	}
    	if ( this.settings.showRotation != params.showRotation )
    	{
    	    this.settings.showRotation = params.showRotation;
    	    this.presenter.setOrientation( params.showRotation, true );
    	}
		// The counter flags are copied unconditionally, and listeners are notified even when
		// nothing changed.
		this.settings.dispCounter = params.dispCounter;
		this.settings.dispCtrIndicator = params.dispCtrIndicator;
		this.listeners.notifyParams( this.settings );
    }

}
