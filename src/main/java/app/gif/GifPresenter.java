/*
 * Holds the display state of one animation (rotation, mirroring, source and target sizes) and
 * pushes it into the frame processor each time a frame is rendered. The loader supplies the
 * processor, decoded and frameIndex, and onSizeReady records the target size and the image.
 * render, requestRender, setOrientation and setMirrored send a PlaybackInfo to the handler when
 * autoRender and the image allow it. render throws unless the processor, target size and image
 * size have all been set, and release drops the image and may reset the handler's timer.
 */
package app.gif;

import app.cache.FrameDrawer;
import app.cache.FrameProcessor;
import app.config.ConfigHolder;
import app.gif.decode.FrameInfo;
import app.player.FrameHandler;
import app.player.PlaybackInfo;
import adjust.AttachListener;

/**
 * GIFアニメーションの表示制御オブジェクトです。
 * 
 * ・画像の配置・変形
 * ・再生状態
 * ・画像データ/PixelDecoder/等を保持しつつ画面サイズ等の変更に対応する
 * ・映像バッファの送出
 * 等を担当する。
 *
 * 生成直後はPixelDecoder/目標画像サイズ/画像サイズが未指定
 * になっているので、これらの指定後に再生を開始することができる。
 */
public final class GifPresenter implements AttachListener
{
    /**
     * アニメーション表示状態を管理するモデルです。
     */
    public final PresenterState state;
    /** 表示・変形の適用と再生制御を行うハンドラーです。*/
    public FrameHandler handler = null;
    /** 画像が既にセットされているか否かを示します */
    public boolean hasImage = false;
    /** onSizeReady()に於ける自動表示が許可されているかを示します */
    public boolean autoRender = false;
	
    /** 破棄済みか否かを示します。 */
    public boolean released = false;
    /** 描画を要求済みの場合にはtrueとします */
    public boolean pendingRender = false;
    
    /** 画像（フレーム）を表す汎用オブジェクトです。*/
    public Object image;
    /** 再生コントローラ関連のデータを格納したオブジェクトです。 */
    public ConfigHolder decoded;
    
    
    /** 再生するフレーム番号です。*/
    public int frameIndex = 1;

    /**
     * 新しく生成する。
     * 生成時点ではPixelDecoder/目標画像サイズ/画像サイズが未指定なので
     * これが設定されるまでは映像表示は行われない。
     */
    public GifPresenter()
    {
    	// Starts with no sizes and with dirty set, so the first render marks its PlaybackInfo as
    	// changed.
    	PresenterState state = new PresenterState();
    	state.rotation = 0;
    	state.mirror = false;
    	state.videoWidth = 0;
    	state.videoHeight = 0;
    	state.targetWidth = 0;
    	state.targetHeight = 0;
    	state.hasTargetSize = false;
    	state.hasImageSize = false;
    	state.dirty = true;
    	this.state = state;
    }
    
    /**
     * Surfaceの状態変化を表すハンドルのメッセージを送信します。
     */
    public final void sendSurfaceEvent( boolean available, boolean notChanged )
    {
		// Without a handler the event is dropped; otherwise available and notChanged select one of
		// three message codes.
		if ( this.handler != null )
		{
			int what;
			if ( available )
			{
				if ( notChanged )
					what = 261;
				else
					what = 260;
			}
			else
				what = 262;
			this.handler.handler.sendEmptyMessage( what );
		}
    }
    
    /**
     * 画像と表示先の目標サイズを受け取り、
     * サイズが変化した場合や初回の場合には映像を更新する。
     * 目標サイズが一度も通知されていない場合は何も行わない。
     */
    public final void onSizeReady( Object image, int width, int height, boolean newSizeNotified )
    {
    	if ( this.released )
    		return;
    	
    	// Until a size has been notified once, calls without a new size are ignored, image
    	// included.
    	if ( ! (newSizeNotified || this.state.hasTargetSize ) )
    		return;
    	
    	boolean needRender = false;
    	if ( newSizeNotified )
    	{
        	// Only a real change counts: 320x240 followed by 320x240 gives false, 320x240 followed
        	// by 480x240 gives true, and a first size gives false by itself.
        	boolean sizeChanged = this.state.hasTargetSize
        			&& (this.state.targetWidth != width
        				|| this.state.targetHeight != height );
        	
    		/** まず目標サイズ受付実行。 */
        	this.state.hasTargetSize = true;
			this.state.targetWidth = width;
			this.state.targetHeight = height;
			needRender = sizeChanged;
    	}
    	
		// The first image always needs a render, whatever the size.
		if ( ! this.hasImage )
			needRender = true;
	    /** 保存して、条件がまとまったら実行 */
    	this.image = image;
    	this.hasImage = true;
        // Image and size are stored even when no render happens, so a later requestRender can use
        // them.
        if ( needRender && this.handler != null && this.autoRender )
        {
    	    this.pendingRender = true;
    	    this.render( this.frameIndex );
        }
    }
	
	/**
	 * 現在の表示状態をFrameProcessorへ反映し、指定フレームの
	 * 表示情報をハンドラーへ送出する。
	 * 
	 * @param index 表示するフレーム番号
	 */
	public final void render( int index )
	{
		Object image = this.image;
		PresenterState state = this.state;

		// Preconditions: the processor from the loader, the target size from onSizeReady and the
		// image size flagged by hasImageSize.
		if ( state.processor == null )
    		throw new RuntimeException( "View type has not set" );
        if ( ! state.hasTargetSize )
    		throw new RuntimeException( "View size has not set" );
        if ( ! state.hasImageSize )
    		throw new RuntimeException( "Image size has not set" );

    	int width = state.videoWidth;
    	int height = state.videoHeight;
        int targetWidth = state.targetWidth;
        int targetHeight = state.targetHeight;
        int rotation = state.rotation;
        boolean mirror = state.mirror;
        
        FrameProcessor p = state.processor;
        // The current transform is copied into the processor before it builds sample options, so
        // the options reflect it.
        p.videoWidth = width;
        p.videoHeight = height;
        p.targetWidth = targetWidth;
        p.targetHeight = targetHeight;
        p.rotation = rotation;
        p.mirror = mirror;
        
		FrameInfo prevInfo = state.frameInfo;
		FrameInfo nextInfo = p.createSampleOptions( index );
		state.frameInfo = nextInfo;
		// Once set, dirty stays set until a PlaybackInfo carries it; otherwise it becomes true
		// only when the new FrameInfo does not equal the previous one.
		if ( ! state.dirty )
			state.dirty = ! nextInfo.equals( prevInfo );
		FrameInfo info = state.frameInfo;
		FrameDrawer drawer = state.processor.createDrawer( info );
    	PlaybackInfo playback = new PlaybackInfo( image,
    			info, drawer, state.dirty );
		// Cleared after the PlaybackInfo has captured it, so the next render is dirty only if its
		// options change.
		state.dirty = false;
		
		// The handler must be non-null here; every caller checks it. Dispatch happens before the
		// drawer runs.
		this.handler.handleState( playback );
	    drawer.applyTransform( this.image );
	}
    
    
	/**
	 * 再生を停止し、保持している画像を破棄する。
	 */
    public final void release()
    {
    	// The timer is reset only when this presenter is not released, a render was requested, an
    	// image is held and a handler exists.
    	if ( ! this.released && this.pendingRender && this.hasImage && this.handler != null )
    		this.handler.resetTimer();
    	this.pendingRender = false;
		this.hasImage = false;
        this.image = null;
    }
    
    
    /**
     * 回転状態設定
     */
    public final void setOrientation( int mode, boolean animate )
    {
    	boolean needAnim = false;
    	// A render is requested only when the rotation really changes and animate is true; with
    	// animate false the new value waits for the next render.
    	if ( state.rotation != mode )
    	{
        	state.rotation = mode;
        	needAnim = true;
    	}
    	
    	if ( needAnim )
    	{
    		if ( animate )
    		{
    	        this.requestRender();
    		}
    	}
    }
    
    
    /**
     * 反転状態の設定
     */
    public final void setMirrored( boolean mode, boolean animate )
    {
    	boolean needAnim = false;
		// Same rule as setOrientation: only a real change with animate true requests a render.
		if ( state.mirror != mode )
		{
	    	state.mirror = mode;
	    	needAnim = true;
		}
    	
    	if ( needAnim )
    	{
    		if ( animate )
    		{
    	        this.requestRender();
    		}
    	}
    }
    
    public final void requestRender()
    {
		// Does nothing unless autoRender is set and both an image and a handler are present.
		if ( ! this.autoRender )
			return;
    	if ( this.hasImage && this.handler != null )
        {
    		this.pendingRender = true;
    		this.render( this.frameIndex );
        }
    }
}
