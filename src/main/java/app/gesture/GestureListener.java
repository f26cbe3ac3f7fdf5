package app.gesture;

import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.gif.GifSession;
import app.gif.SettingsListener;
import app.gif.decode.FrameSource;
import app.player.FrameHandler;
import app.prilatra.GalteZoParams;

import com.mirilix.gifanimfgmt.fgmtui.FgmtUIView;

import draw.DrawListener;

import gesture.ColumnBinder;

/**
 * A page's touch handling on its overlay view. A tap in the middle shows or hides the bars; while
 * the image can play (callbacks enabled), a long press plays or pauses it, and a tap within
 * overMargin of the left or right edge steps one frame back or forward. Pinches, double taps, drags
 * and flings zoom and pan the picture.
 */
public final class GestureListener implements View.OnTouchListener, DrawListener, SettingsListener {
    public final GifSession session;
    public FgmtUIView uiView;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public ColumnBinder scrollHelper;
    public FrameSource gestureHelper;
    public int swipeDistance, overMargin, devAdjust, snsAdjust;
    public FrameCallbacks callbacks;
    public boolean enabled;

    public GestureListener(GifSession session) {
        this.session = session;
    }

    public void setCallbacks(FrameCallbacks callbacks, boolean enabled) {
        this.callbacks = callbacks;
        this.enabled = enabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (scaleDetector != null) scaleDetector.onTouchEvent(event);
        if (gestureDetector != null) gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onDraw(View view, Canvas canvas) {
        GalteZoParams settings = session.settings;
        if (enabled && callbacks != null && callbacks.canDraw() && settings != null) {
            callbacks.onDrawFrame(canvas, view.getWidth(), view.getHeight(), 1f, 1f,
                    settings.frameNumber, settings.totalFrameNumber);
        }
    }

    @Override
    public void onSettingsChanged(GalteZoParams settings) {
        if (uiView != null) uiView.invalidate();
    }

    final boolean onTap(float x) {
        FrameHandler handler = session.presenter.handler;
        GalteZoParams settings = session.settings;
        int width = uiView != null ? uiView.getWidth() : 0;
        if (enabled && handler != null && settings != null && !settings.modePlay && width > 0) {
            if (x < overMargin) {
                handler.handler.sendEmptyMessage(265);
                return true;
            }
            if (x > width - overMargin) {
                handler.handler.sendEmptyMessage(264);
                return true;
            }
        }
        if (callbacks == null) return false;
        callbacks.togglePlayback();
        return true;
    }

    final void togglePlay() {
        FrameHandler handler = session.presenter.handler;
        GalteZoParams settings = session.settings;
        if (enabled && handler != null && settings != null) {
            handler.handler.sendEmptyMessage(settings.modePlay ? 262 : 260);
        }
    }
}
