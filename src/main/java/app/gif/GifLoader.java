/*
 * Opens the GIF source named in the session's settings and wires up decoding and playback.
 * restoreState must run first: it picks the settings from the saved state or the arguments, marks
 * the loader restored and may call startLoading itself. startLoading refuses to run until then and
 * runs at most once. It updates the action-bar title, opens a file or content descriptor and
 * builds a media host for the decoder type. It then gives the host's frame processor to the
 * session's presenter and starts a player on a new thread or on the caller's thread, reporting any
 * failure through the session's onLoadFailed.
 */
package app.gif;

import app.alert.AlertHandler;
import app.cache.BitmapEntryFactory;
import app.cache.FrameProcessor;
import app.config.ConfigHolder;
import app.decode.ContextDecoder;
import app.prilatra.FragmentHost;
import app.prilatra.GalteZoFragment;
import app.prilatra.GalteZoParams;
import app.prilatra.GifViewFragment;
import app.host.AppHost;
import app.imagelist.GifMediaHost;
import app.player.FrameHandler;
import app.player.PlaybackTimer;
import app.player.PlayerController;
import app.task.LoadTask;
import app.ui.CounterViewHolder;

import com.mirilix.gifanimfgmt.R;
import com.mirilix.galtezo01.activities.GalteZoActivity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class GifLoader
{
	/**
	 * Shared with the caller: startLoading reads its settings, host fragment, presenter and
	 * listeners, and reports failures to it.
	 */
	public final GifSession session;

    /**
     * 再生モードの状態です。2または3の場合は復元時のprimaryModeに反映される。
     */
    public int loadState = 1;
    
    /**
     * ContentResolverの取得等に使用するコンテキストです。
     */
    public Context context;
    
    /**
     * デコーダの種別です。
     */
    public int decoderType;
    /**
     * 状態復元が許可されている場合trueとします。
     */
    public boolean canRestore = false;
    /**
     * 状態復元済みの場合trueとします。
     */
    public boolean restored = false;
    
	public GifLoader( GifSession session )
    {
    	this.session = session;
    }
	
    /**
     * ロードを開始済みの場合はtrueとします。
     */
    public boolean loading = false;
    /** trueの場合、状態復元時にロードを開始する */
    public boolean pending = false;
    
    
    /**
     * GIFの読み込み・展開処理を開始します。
     * 状態復元前、またはロード開始済みの場合は何も行いません。
     */
    public final void startLoading()
    {
    	// The loading flag is set before any failure path, so a failed attempt is not retried by
    	// later calls.
    	if ( this.loading )
    		return;
    	// Settings are only in place after restoreState, which calls back here when loadState is 2
    	// or pending is set.
    	if ( ! this.restored )
    		return;
       	this.loading = true;
       	int decoderType = this.decoderType;
       	Context context = this.context;
       	GifSession session = this.session;
        GalteZoParams config = session.settings;
        // With neither a path nor a URI the load fails before the title is touched or anything is
        // opened.
        if ( config.filePath == null && config.fileUri == null )
        {
        	session.onLoadFailed();// パラメータ不備
        	return;
        }
 		/** ロード開始時にタイトル表示を更新する： */
		GifViewFragment gvf = (GifViewFragment) session.host.fragment;
		// The title update is skipped at any missing link in the fragment, host and activity
		// chain, and a host that is set is cast to GalteZoActivity.
		if ( gvf != null )
		{
			GalteZoFragment oldFgmt = gvf.host;
			if ( oldFgmt != null )
			{
				FragmentHost host = oldFgmt.host2;
				if ( host != null && oldFgmt.activityReady )
				{
					String title = oldFgmt.getFileTitle();
					CounterViewHolder bar = ((GalteZoActivity) host).actionBarCounter;
					bar.title = title;
					if ( bar.attached )
					{
						// A null or empty title falls back to the string resource.
						if ( title != null && ! title.equals( "" ) )
							bar.titleView.setText( bar.title );
						else
							bar.titleView.setText( R.string.exp_imgList_title );
						bar.updateViews();
					}
				}
			}
		}
    	Object reference;
        try {
        	config = session.settings;
	        // A file path takes precedence over a URI when both are set.
	        if ( config.filePath != null )
	        	reference = new RandomAccessFile( config.filePath, "r" );
	        else
	        {
	        	Uri uri = config.fileUri;
	        	if ( uri == null )
	        	{
	        		session.onLoadFailed();// パラメータ不備
	        		return;
	        	}
	        	// android.resource URIs are opened as asset descriptors and other schemes as plain
	        	// file descriptors, both read-only.
	        	reference = "android.resource".equals( uri.getScheme() )
	        			? context.getContentResolver().openAssetFileDescriptor( config.fileUri, "r" )
	        			: context.getContentResolver().openFileDescriptor( config.fileUri, "r" );
	        }
        } catch ( IOException | IllegalArgumentException | SecurityException ex ) {
        	ex.getMessage();
        	// Open errors, including a bad argument or a denied permission, end the load as failed
        	// with nothing left open.
        	session.onLoadFailed();
        	return;
        }
        
        GifMediaHost gmh = null;
        // Any decoder type other than 1, 2 or 3 leaves gmh null, which leads to the close-and-fail
        // path below.
        switch (decoderType) {
        case 1:
        	gmh = new GifMediaHost(
        			new ContextDecoder(context, false),
        			6,
        			new FrameProcessor( 0 ) );
            break;
        case 2:
        	gmh = new GifMediaHost(
        			new AppHost( 12 ),
        			6,
        			new FrameProcessor( 1 ) );
            break;
        case 3:
        	gmh = new GifMediaHost( 
        			new AppHost( 12 ),
        			6,
        			new FrameProcessor( 2 ) );
            break;
        }
    	if ( gmh != null )
        {
            // Listeners receive the settings before playback is set up.
            session.listeners.notifyParams( session.settings );
            GifPresenter presenter = session.presenter;
            PresenterState state = presenter.state;
            // A presenter takes a frame processor only once, so a second load on the same session
            // throws.
            if ( state.processor != null )
        		throw new RuntimeException( "Has been already set" );
            state.processor = (FrameProcessor) gmh.state;
        	// Passing false applies rotation and mirroring without requesting a render.
        	presenter.setOrientation( session.settings.showRotation, false );
        	presenter.setMirrored( session.settings.showZoom, false );
        	// primaryMode true maps to frame index 1 and false to 2.
        	presenter.frameIndex = session.settings.primaryMode ? 1 : 2;
        	
            // Type 1 decodes on the caller's thread with a PresenterHandler that forwards frame
            // changes to the session; types 2 and 3 use a plain FrameHandler and a background
            // thread.
            boolean useBackground = decoderType != 1;
            AlertHandler alert = new AlertHandler(
            		session );
            FrameHandler slideshow =
            		useBackground ? new FrameHandler(alert)
            			: new PresenterHandler(alert, session );
        	PlayerController player = new PlayerController( slideshow );
			// The opened file or descriptor is handed to the player; on this path it is not closed
			// in this method.
			player.token = reference;
			GalteZoParams settings = session.settings;
			PlaybackTimer timer = player.timer;
			// The timer starts from the stored loop, speed, frame position and play flag.
			timer.playLoop = settings.playLoop;
			timer.playSlow = settings.playSlow;
			timer.index = settings.frameNumber;
			timer.active = settings.modePlay;

			presenter.decoded = new ConfigHolder(
            		useBackground, player );
			BitmapEntryFactory decoder = (BitmapEntryFactory) gmh.owner;
            if ( useBackground )
			{
            	/** 別スレッドで読み込みを行う */
				int decodeMode = 6;
            	LoadTask t = new LoadTask( player, decoder,
            			decodeMode, false );
				Thread thread = new Thread( t );
				thread.start();
				// Returns at once while the LoadTask runs on its own thread with decode mode 6.
				return;
			}
        	/** 呼び出し元のスレッドで読み込みを行う */
			player.prepare( null, decoder );
			return;
	    }
        // No host took the opened source, so it is closed here.
        try {
        	( (Closeable) reference ).close();
        } catch ( IOException ex ) {
        	ex.getMessage();
        }
        session.onLoadFailed();
    }
    
    /**
     * 初期化時に呼び出し、状態復元を試みる。
     */
    public final void restoreState( Bundle parameters, Bundle savedState )
    {
    	// Runs at most once, and only after canRestore has been set.
    	if ( this.restored )
    		return;
    	if ( ! this.canRestore )
    		return;
   		/** 状態復元処理 */
   		GalteZoParams config;
    	if ( parameters == null && savedState == null )
    		config = null;
    	else
    	{
    		Bundle saved;
    		// Saved instance state wins over the fragment arguments, and each is read from its
    		// FgmtState parcelable.
    		if ( savedState != null && (saved = savedState.getParcelable( "FgmtState" )) != null )
    			config = new GalteZoParams( saved );
    		else
    			config = null;
    		if ( config == null )
    		{
    			GalteZoParams fromArgs = null;
    			if ( parameters != null )
    			{
    				Bundle arguments = parameters.getParcelable( "FgmtState" );
    				if ( arguments != null )
    					fromArgs = new GalteZoParams( arguments );
    			}
    			config = fromArgs;
    		}
    		// If a bundle exists but none holds FgmtState, default params are used.
    		if ( config == null )
    			config = new GalteZoParams();
    	}
		// Null only when both bundles are null; restored then stays false, so a later call may try
		// again.
		if ( config == null )
   			return;
		this.restored = true;
		// A loadState already set to 2 or 3 overrides the stored primaryMode; otherwise loadState
		// is derived from it, e.g. primaryMode true gives 2.
		if ( this.loadState == 2 )
			config.primaryMode = true;
		else if ( this.loadState == 3 )
			config.primaryMode = false;
		else
			this.loadState = config.primaryMode ? 2 : 3;
   		
		// The title defaults to the file name of the path, e.g. /sdcard/a.gif gives a.gif.
		if ( config.fileTitle == null && config.filePath != null )
   			config.fileTitle = new File( config.filePath ).getName();
		
		// Settings must be in place before startLoading, which reads them.
		this.session.settings = config;
		// loadState 2 starts loading at once, while loadState 3 waits unless pending was set
		// before the restore.
		if ( this.loadState == 2 || this.pending )
   		    this.startLoading();
   	}
}
