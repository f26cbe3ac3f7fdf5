/*
 * Dispatches messages for five different owners through one Handler class. kind is fixed by the
 * constructor used and selects the branch in handleMessage, while object holds the owner. Kind 0
 * calls dialog button listeners and dismisses dialogs, kind 1 runs a PlayerController's frame
 * cache and playback timer, and kind 2 drives a DecodeThread's frame window. Kind 3 feeds image
 * size, playback state and setting flags into a GifSession, and kind 4 rebuilds a preference list.
 * Messages for one instance are handled in order on its looper's thread.
 */
package app.alert;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;

import app.cache.CacheEntry;
import app.config.ConfigHolder;
import app.gif.GifPresenter;
import app.gif.GifSession;
import app.gif.PresenterState;
import app.gif.decode.DecodeThread;
import app.gif.decode.FrameDecoder;
import app.gif.decode.FrameWindow;
import app.galtezo.ActivityState;
import app.prilatra.GalteZoFragment;
import app.prilatra.FrameUpdater;
import app.prilatra.GalteZoParams;
import app.prilatra.GifViewFragment;
import app.prilatra.ImageViewBinder;
import app.prilatra.SizeCache;
import app.prilatra.RenderListener;
import app.imagelist.ImageListUpdater;
import app.imagelist.ListHolder;
import app.player.FrameHandler;
import app.player.PlaybackInfo;
import app.player.PlaybackTimer;
import app.player.PlayerCallback;
import app.player.PlayerController;

import com.mirilix.galtezo01.activities.GalteZoActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;

public final class AlertHandler extends Handler {

    // Selects which owner's messages this handler dispatches.
    public final int kind;
    /**
     * Holds a WeakReference for kinds 0 to 3 and the PreferenceFragmentCompat itself for kind 4,
     * and handleMessage casts it according to kind. The no-argument constructor leaves it null, so
     * the creator must assign it before any message arrives, as AlertDialogController does.
     */
    public Object object;

    /**
     * The no-argument Handler constructor binds to the calling thread's looper, and so do the
     * three constructors that take a weak-reference owner.
     */
    public AlertHandler() {
        super();
        this.kind = 0;
    }

    /**
     * Only this kind takes an explicit looper, so its messages run on that looper's thread rather
     * than on the constructing thread.
     */
    public AlertHandler(PreferenceFragmentCompat fragment, Looper looper) {
        super(looper);
        this.kind = 4;
        this.object = fragment;
    }

    public AlertHandler(PlayerController presenter) {
        super();
        this.kind = 1;
        this.object = new WeakReference(presenter);
    }

    public AlertHandler(DecodeThread worker) {
        super();
        this.kind = 2;
        this.object = new WeakReference(worker);
    }

    public AlertHandler(GifSession session) {
        super();
        this.kind = 3;
        this.object = new WeakReference(session);
    }

    @Override
    public void handleMessage(Message msg) {
        // For kinds 1 to 3, a collected owner turns the message into a no-op. Kind 0 passes on the
        // get() result even when it is null.
        switch (this.kind) {
            case 0:
                switch (msg.what) {
                    // what is the button constant and obj is the listener, as
                    // AlertDialogController.setButton builds them. The listener receives the
                    // dialog and that same constant.
                    case DialogInterface.BUTTON_NEUTRAL:
                    case DialogInterface.BUTTON_NEGATIVE:
                    case DialogInterface.BUTTON_POSITIVE:
                        ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) ((WeakReference) this.object).get(), msg.what);
                        return;
                    // Here obj must itself be a DialogInterface, and it is dismissed.
                    case 1:
                        ((DialogInterface) msg.obj).dismiss();
                        return;
                    default:
                        return;
                }
            case 1:
                PlayerController player = (PlayerController) ((WeakReference) this.object).get();
                if (player != null) {
                    int what = msg.what;
                    // Masking with 65280 keeps bits 8 to 15 and groups the codes. 0 to 255 give 0
                    // (frame cache and decoder codes) and 256 to 511 give 256 (timer controls).
                    // Anything else falls to the default, where only 513 acts; for example, 513
                    // gives 512.
                    switch (what & 65280) {
                        case 256:
                            switch (what) {
                                // The state is handed on only when obj is a PlaybackInfo; any
                                // other payload is ignored.
                                case 257:
                                    if (msg.obj instanceof PlaybackInfo) {
                                        player.handleState((PlaybackInfo) msg.obj);
                                        return;
                                    }
                                    return;
                                case 258:
                                    // Removes 513 messages queued on the timer's controller
                                    // messenger before clearing committedIndex, pendingStart and
                                    // pendingItem, so a 513 already waiting there is dropped.
                                    player.timer.controller.messenger.removeMessages(513);
                                    PlaybackTimer timer = player.timer;
                                    timer.committedIndex = 0;
                                    timer.pendingStart = false;
                                    timer.pendingItem = null;
                                    return;
                                case 259:
                                    player.release();
                                    return;
                                case 260:
                                    // 260 and 261 differ only in the flag passed to start.
                                    player.timer.start(false);
                                    return;
                                case 261:
                                    player.timer.start(true);
                                    return;
                                case 262:
                                    PlaybackTimer timer2 = player.timer;
                                    // 262 sends 34 to the event handler only if the timer was
                                    // active, clearing active first. setActive(false) is called
                                    // either way.
                                    boolean wasActive = timer2.active;
                                    FrameHandler screen = timer2.eventHandler;
                                    if (wasActive) {
                                        timer2.active = false;
                                        screen.handler.sendEmptyMessage(34);
                                    }
                                    screen.setActive(false);
                                    return;
                                case 263:
                                    PlaybackTimer timer3 = player.timer;
                                    // 263 rewinds the timer to index 1 and, if it is active,
                                    // schedules the next tick from the current time.
                                    timer3.index = 1;
                                    timer3.updateIndex();
                                    if (timer3.active) {
                                        timer3.scheduleTick(System.currentTimeMillis());
                                        return;
                                    }
                                    return;
                                case 264:
                                case 265:
                                    // 264 passes TRUE and 265 passes FALSE.
                                    player.timer.adjustIndex(Boolean.valueOf(msg.what == 264));
                                    return;
                                default:
                                    // Values 266 to 511 land here. Only 272 to 275 act, as on/off
                                    // pairs for playLoop and playSlow.
                                    switch (what) {
                                        case 272:
                                            player.timer.playLoop = true;
                                            return;
                                        case 273:
                                            player.timer.playLoop = false;
                                            return;
                                        case 274:
                                            player.timer.playSlow = true;
                                            return;
                                        case 275:
                                            player.timer.playSlow = false;
                                            return;
                                        default:
                                            return;
                                    }
                            }
                        default:
                            if (what == 513) {
                                player.timer.onTimeout();
                                return;
                            }
                            return;
                        case 0:
                            // Codes 0 to 7 share the frame cache, keyed by frame number, and the
                            // event handler that receives follow-up messages.
                            SparseArray<CacheEntry> cache = player.cachedFrames;
                            FrameHandler target = player.eventHandler;
                            switch (msg.what) {
                                case 0:
                                    // arg1 == 1 releases the cached frames and resumes the timer
                                    // before the entry is examined. It also lets the entry be kept
                                    // even when not playing.
                                    boolean isSeek = msg.arg1 == 1;
                                    if (isSeek) {
                                        player.releaseCachedFrames();
                                        player.timer.resume();
                                    }
                                    if (msg.obj instanceof CacheEntry) {
                                        CacheEntry result = (CacheEntry) msg.obj;
                                        int frameNumber = result.frameNumber;
                                        // Entries are keyed by frame number. An entry is released instead
                                        // of cached when the player is released, when it is
                                        // neither playing nor in that arg1 == 1 case, or when the
                                        // key is already taken. This keeps at most one entry per
                                        // key and releases every entry not kept.
                                        if (player.released || (!player.playing && !isSeek)) {
                                            result.release();
                                            return;
                                        } else if (cache.get(frameNumber) == null) {
                                            cache.put(frameNumber, result);
                                            PlaybackTimer timer4 = player.timer;
                                            // While a start is pending, the awaited frame advances
                                            // the timer. With index 5, caching frame 5 calls
                                            // updateIndex and, if active, schedules a tick, while
                                            // caching frame 6 only stores it.
                                            if (timer4.pendingStart && frameNumber == timer4.index) {
                                                timer4.updateIndex();
                                                if (timer4.active) {
                                                    timer4.scheduleTick(System.currentTimeMillis());
                                                    return;
                                                }
                                                return;
                                            }
                                            return;
                                        } else {
                                            result.release();
                                            return;
                                        }
                                    }
                                    return;
                                case 1:
                                    // arg1 is the first key and arg2 the count. For example, arg1
                                    // 10 and arg2 3 release and remove keys 10, 11 and 12, then
                                    // the same range goes to the worker's handler as message 2.
                                    // Once the player is released nothing happens, not even the
                                    // forwarding. If firstKey plus count overflows int, endKey
                                    // falls below firstKey and no key is removed.
                                    int firstKey = msg.arg1;
                                    int count = msg.arg2;
                                    if (player.released) {
                                        return;
                                    }
                                    int endKey = firstKey + count;
                                    for (int key = firstKey; key < endKey; key++) {
                                        CacheEntry pendingResult = cache.get(key);
                                        if (pendingResult != null) {
                                            pendingResult.release();
                                            cache.remove(key);
                                        }
                                    }
                                    ImageListUpdater manager = player.worker;
                                    if (manager != null) {
                                        ((Handler) manager.state).obtainMessage(2, firstKey, count).sendToTarget();
                                        return;
                                    }
                                    return;
                                case 2:
                                    // obj must be a Handler. A new ImageListUpdater replaces any
                                    // earlier worker, and arg1 and arg2 are then forwarded
                                    // unchanged to the event handler as message 1.
                                    player.worker = new ImageListUpdater((Handler) msg.obj, 6, (DecodeThread) player.loader.decodeThread);
                                    target.handler.obtainMessage(1, msg.arg1, msg.arg2).sendToTarget();
                                    return;
                                case 3:
                                    player.releaseCachedFrames();
                                    // The messenger's looper is quit only when dataSource is set;
                                    // the cached frames are released in every case.
                                    if (player.dataSource != null) {
                                        player.messenger.getLooper().quit();
                                        return;
                                    }
                                    return;
                                case 4:
                                    // Stores the item count and whether parsing finished, then
                                    // reports both as message 2, with this player's messenger as
                                    // obj.
                                    player.itemCount = msg.arg1;
                                    player.parseComplete = msg.arg2 != 0;
                                    target.handler.obtainMessage(2, player.itemCount, msg.arg2, player.messenger).sendToTarget();
                                    return;
                                case 5:
                                    // Makes the same update as code 4 but reports it as message 3
                                    // without a messenger, then calls onTimeout.
                                    player.itemCount = msg.arg1;
                                    player.parseComplete = msg.arg2 != 0;
                                    target.handler.obtainMessage(3, player.itemCount, msg.arg2).sendToTarget();
                                    player.timer.onTimeout();
                                    return;
                                case 6:
                                    // Dumps decoder manager and updater state to the log.
                                    int hint = msg.arg1;
                                    // Joins frame numbers with single spaces and no leading space,
                                    // so cached frames 2 and 5 log as "frames = [2 5]". The arg1
                                    // hint is passed on as message 3 to the worker's handler when
                                    // a worker exists.
                                    StringBuilder frameNums = new StringBuilder();
                                    for (int i = 0; i < cache.size(); i++) {
                                        frameNums.append(i == 0 ? "" : " ").append(cache.get(cache.keyAt(i)).frameNumber);
                                    }
                                    Log.i("AM_DecMgr", "MGR: frames = [" + frameNums + "]");
                                    Log.i("AM_DecMgr", "MGR: totalFNum = " + player.itemCount);
                                    Log.i("AM_DecMgr", "MGR: isParseCompleted = " + player.parseComplete);
                                    StringBuilder append = new StringBuilder(64).append("MGR: reqed/reqedFNum/reqedST = ");
                                    String stateName;
                                    // requestedState values 1 to 4 are printed by name; any other
                                    // value prints "---".
                                    switch (player.requestedState) {
                                        case 1:
                                            stateName = "UNKNOWN";
                                            break;
                                        case 2:
                                            stateName = "WANT_1ST_FRAME";
                                            break;
                                        case 3:
                                            stateName = "PAUSE";
                                            break;
                                        case 4:
                                            stateName = "PLAY";
                                            break;
                                        default:
                                            stateName = "---";
                                            break;
                                    }
                                    Log.i("AM_DecMgr", append.append(player.seeking).append("/").append(player.requestedFrame).append("/").append(stateName).toString());
                                    Log.i("AM_DecMgr", "MGR: decoderThreadFinish = " + player.released);
                                    Log.i("AM_DecMgr", "MGR: acceptAllFrames = " + player.playing);
                                    Log.i("AM_DecMgr", "MGR: decoderMessenger = " + (player.worker != null ? "ok" : "no"));
                                    PlaybackTimer screenPresenter = player.timer;
                                    Log.i("AM_VUpdater", "UPDT: active/finish/play = " + screenPresenter.pendingStart + "/" + screenPresenter.released + "/" + screenPresenter.active);
                                    Log.i("AM_VUpdater", "UPDT: reqFrame/dispFrame = " + screenPresenter.index + "/" + screenPresenter.committedIndex);
                                    Log.i("AM_VUpdater", "UPDT: loop/slow = " + screenPresenter.playLoop + "/" + screenPresenter.playSlow);
                                    Log.i("AM_VUpdater", "UPDT: holder = " + (screenPresenter.pendingItem != null ? "ok" : "no"));
                                    Log.i("AM_VUpdater", "UPDT: time complete/current = " + screenPresenter.deadline + "/" + System.currentTimeMillis());
                                    ImageListUpdater manager2 = player.worker;
                                    if (manager2 != null) {
                                        ((Handler) manager2.state).obtainMessage(3, hint, 0).sendToTarget();
                                        return;
                                    }
                                    return;
                                case 7:
                                    // Acts like code 3 but first sends message 4 to the event
                                    // handler.
                                    target.handler.sendEmptyMessage(4);
                                    player.releaseCachedFrames();
                                    if (player.dataSource != null) {
                                        player.messenger.getLooper().quit();
                                        return;
                                    }
                                    return;
                                default:
                                    return;
                            }
                    }
                } else {
                    return;
                }
            case 2:
                // An IOException from any branch releases the thread's decoder and prints the
                // trace; the message is then dropped.
                DecodeThread thread = (DecodeThread) ((WeakReference) this.object).get();
                if (thread != null) {
                    FrameDecoder decoder = thread.state;
                    try {
                        int arg = msg.what;
                        FrameWindow window = thread.controller;
                        switch (arg) {
                            case 0:
                                // Codes 0 and 2 go to DecodeThread's static helpers together with
                                // the window.
                                DecodeThread.handleDecodeMessage(msg, window);
                                return;
                            case 1:
                                // arg2 sets the cursor and arg1 the view state. The task runs only
                                // when the window is not dirty and decodable is 1; otherwise only
                                // the position is updated.
                                window.cursor = msg.arg2;
                                int viewState = msg.arg1;
                                window.viewState = viewState;
                                if (!window.dirty && window.decodable == 1) {
                                    window.markScheduled();
                                    window.task.execute();
                                    return;
                                }
                                return;
                            case 2:
                                DecodeThread.handleRemoveFrame(msg, window);
                                return;
                            case 3:
                                // arg1 is passed to the dump unchanged.
                                DecodeThread.dumpState(window, decoder, msg.arg1);
                                return;
                            default:
                                return;
                        }
                    } catch (IOException e1) {
                        decoder.release();
                        e1.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            case 3:
                GifSession session = (GifSession) ((WeakReference) this.object).get();
                if (session != null) {
                    GifPresenter presenter = session.presenter;
                    switch (msg.what) {
                        case 1:
                            // arg1 is the width and arg2 the height. The fragment's size holder
                            // gets the size on every message. The size cache, its updater and the
                            // activity get it only on the first message.
                            int width = msg.arg1;
                            int height = msg.arg2;
                            GifViewFragment fragment = (GifViewFragment) session.host.fragment;
                            if (fragment != null) {
                                ImageViewBinder imageSize = fragment.sizeHolder;
                                if (imageSize != null) {
                                    imageSize.autoSize = true;
                                    imageSize.width = width;
                                    imageSize.height = height;
                                }
                                SizeCache request = fragment.sizeCache;
                                // Only the first size is stored here. hasSize then stays true, so
                                // later size messages skip this block.
                                if (!request.hasSize) {
                                    request.width = width;
                                    request.height = height;
                                    request.hasSize = true;
                                    FrameUpdater binder = request.updater;
                                    if (binder != null) {
                                        binder.hasSize = true;
                                        binder.width = width;
                                        binder.height = height;
                                        GalteZoFragment view = binder.fragment;
                                        if (view != null) {
                                            RenderListener listener = view.host2;
                                            // The activity layout is touched only when a listener
                                            // is set and the view is ready. The listener is cast
                                            // to GalteZoActivity without a check.
                                            if (listener != null && view.activityReady) {
                                                FrameUpdater viewBinder = view.gifState;
                                                boolean hasSize = viewBinder.hasSize;
                                                // The activity gets the size stored on
                                                // view.gifState, not the message arguments, and only
                                                // when that state has a size.
                                                int boundWidth = viewBinder.width;
                                                int boundHeight = viewBinder.height;
                                                GalteZoActivity activity = (GalteZoActivity) listener;
                                                if (hasSize) {
                                                    ActivityState layoutState = activity.orientationIndicator;
                                                    layoutState.hasSize = true;
                                                    layoutState.width = boundWidth;
                                                    layoutState.height = boundHeight;
                                                    // The size is stored in any state but is applied at
                                                    // once only when state is 3.
                                                    if (layoutState.state == 3) {
                                                        layoutState.apply();
                                                    }
                                                }
                                            }
                                        }
                                        // Cleared after one delivery, so this updater is notified
                                        // at most once.
                                        request.updater = null;
                                    }
                                }
                            }
                            // Recorded even when no fragment is attached, so the presenter state
                            // always holds the latest size.
                            PresenterState presenterState = presenter.state;
                            presenterState.hasImageSize = true;
                            presenterState.videoWidth = msg.arg1;
                            presenterState.videoHeight = msg.arg2;
                            return;
                        case 2:
                            // obj must be a Handler. The presenter's frame handler is created only
                            // when none exists and the presenter is not released. It is a
                            // PlayerCallback when a decoded holder exists with flag false, and a
                            // plain FrameHandler otherwise. If an image is present and autoRender
                            // is set, a render of the current frame follows.
                            Handler messenger = (Handler) msg.obj;
                            session.playing = false;
                            session.setPlaybackState(msg.arg1, msg.arg2 != 0);
                            if (!presenter.released && presenter.handler == null) {
                                FrameHandler screen2 = null;
                                ConfigHolder state2 = presenter.decoded;
                                if (state2 != null) {
                                    if (state2.flag) {
                                        screen2 = new FrameHandler(messenger);
                                    } else {
                                        screen2 = new PlayerCallback(messenger, (PlayerController) state2.presenter);
                                    }
                                } else {
                                    screen2 = new FrameHandler(messenger);
                                }
                                presenter.handler = screen2;
                                if (presenter.hasImage && presenter.autoRender) {
                                    presenter.pendingRender = true;
                                    presenter.render(presenter.frameIndex);
                                }
                            }
                            // Loop and slow settings are re-sent on every message 2 as 272/273 and
                            // 274/275, the codes that kind 1 reads as playLoop and playSlow
                            // switches.
                            boolean looping = session.settings.playLoop;
                            if (presenter.handler != null) {
                                presenter.handler.handler.sendEmptyMessage(looping ? 272 : 273);
                            }
                            boolean slowMode = session.settings.playSlow;
                            if (presenter.handler != null) {
                                presenter.handler.handler.sendEmptyMessage(slowMode ? 274 : 275);
                            }
                            boolean flipState = session.settings.showZoom;
                            // Mirroring and orientation are also reapplied from the settings on
                            // each message 2, whether or not a handler was just created.
                            presenter.setMirrored(flipState, true);
                            int dirState = session.settings.showRotation;
                            presenter.setOrientation(dirState, true);
                            return;
                        case 3:
                            session.setPlaybackState(msg.arg1, msg.arg2 != 0);
                            return;
                        case 4:
                            // Setting released after onLoadFailed makes any later message 2 skip
                            // creating a frame handler.
                            session.onLoadFailed();
                            presenter.released = true;
                            return;
                        default:
                            // The remaining codes come in pairs where the first value means true:
                            // 17 and 18 set modePlay and notify the listeners, 33 and 34 set
                            // playing, and 35 and 36 set active. 19 passes arg1 as the new frame
                            // index.
                            ListHolder holder = session.listeners;
                            switch (msg.what) {
                                case 17:
                                case 18:
                                    GalteZoParams params = session.settings;
                                    params.modePlay = msg.what == 17;
                                    holder.notifyParams(params);
                                    return;
                                case 19:
                                    session.updateFrameIndex(msg.arg1);
                                    return;
                                case 33:
                                case 34:
                                    holder.setPlaying(msg.what == 33);
                                    return;
                                case 35:
                                case 36:
                                    holder.setActive(msg.what == 35);
                                    return;
                                default:
                                    return;
                            }
                    }
                } else {
                    return;
                }
            case 4:
                // The fragment is held directly, so unlike kinds 1 to 3 there is no collected
                // reference to check.
                PreferenceFragmentCompat settingsFragment = (PreferenceFragmentCompat) this.object;
                // The adapter is rebuilt only for message 1, and only once a root group exists.
                // root.onAttached() is called after the adapter is set.
                if (msg.what == 1 && settingsFragment.getPreferenceScreen() != null) {
                    PreferenceGroup root = settingsFragment.getPreferenceScreen();
                    settingsFragment.getListView().setAdapter(new PreferenceGroupAdapter(root));
                    root.onAttached();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
