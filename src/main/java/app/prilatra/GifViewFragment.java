/*
 * Runs one GIF playback session inside an AndroidX Fragment and ties it to the hosting activity.
 * onCreate stores the saved bundle and calls initViewModels, which fetches the shared session,
 * loader and size binder, restores loader state and builds the gesture listener. onViewCreated
 * then registers listeners with the session, wires gesture detectors to the views and observes the
 * activity-wide primaryHash, which onResume posts to. Start, resume, stop and view-destroy
 * callbacks move the presenter and loader between render and load states. Menu choices edit
 * GalteZoParams, message the playback handler and persist the result, and syncGifState pushes
 * title, play icon, frame count and size to the activity.
 */
package app.prilatra;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import app.gesture.DrawHandler;
import app.gesture.GestureListener;
import app.gesture.ScaleGestureListener;
import app.gesture.TapGestureListener;
import app.gif.GifLoader;
import app.gif.GifPresenter;
import app.gif.GifSession;
import app.galtezo.ActivityState;
import app.imagelist.ListHolder;
import app.player.FrameHandler;
import app.ui.CounterViewHolder;

import common.EventBus;

import com.mirilix.galtezo01.activities.GalteZoActivity;
import com.mirilix.gifanimfgmt.R;
import com.mirilix.gifanimfgmt.fgmtui.FgmtUIView;
import com.mirilix.gifanimfgmt.imgview.GalteZoAdjustableImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one GIF session. Session, loader and size binder come from ViewModelHolder. The fragment
 * wires gesture and frame listeners to its views, mirrors menu toggles into GalteZoParams and
 * persists them, and pushes state to the hosting GalteZoActivity through host.
 */
public class GifViewFragment extends Fragment {

    /**
     * Created once per fragment and handed to the gesture listener by initViewModels and
     * resetDrawListener. It keeps a back-reference to this fragment.
     */
    public final GifPlayerCallbacks frameListener;
    /**
     * Holds the first auto size taken from sizeHolder. When no size has arrived yet, its updater
     * field holds the frame updater that is waiting for one.
     */
    public final SizeCache sizeCache;


    /**
     * The bundle received by onCreate, which is null on a fresh start. initViewModels passes it to
     * the loader's restoreState together with the fragment arguments.
     */
    public Bundle savedState;
    /**
     * The session from ViewModelHolder. It stays null until initViewModels runs with an activity,
     * so most callbacks test it before use.
     */
    public GifSession controller;
    /**
     * Loader built on the same session. onResume moves its loadState to 2, and PrimaryPageObserver
     * moves it to 3.
     */
    public GifLoader loadState;
    /**
     * Set in onAttach and cleared in onDetach. While it is null, syncGifState skips everything but
     * the size handoff, and applySettings and persistSettings do nothing.
     */
    public GalteZoFragment host;
    /**
     * Built in initViewModels on the session. onViewCreated gives it views, helpers and detectors,
     * and onDestroyView takes them away again.
     */
    public GestureListener gestureHandler;
    /**
     * Taken from the activity's ViewModelProvider, so every fragment in that activity shares one
     * primaryHash.
     */
    public PrimaryPageModel primaryPageModel;
    /**
     * The size binder shared through ViewModelHolder. Only syncGifState reads it.
     */
    public ImageViewBinder sizeHolder;
    /**
     * Null until resetDrawListener runs. When set, onViewCreated installs it on the UI view after
     * the gesture handler.
     */
    public DrawHandler drawListener;
    public FgmtUIView uiView;
    /**
     * Registered on the session's frame and state lists in onViewCreated. Its fragment link points
     * at host while syncing and is cleared by onDetach and by demotion to a secondary page.
     */
    public final FrameUpdater gifState;
    /**
     * Starts true and is overwritten from imageViewScaleFlag in initViewModels. Together with
     * SDK_INT >= 29, it gates the primaryHash work in onViewCreated and onResume.
     */
    public boolean useLegacyPath;
    /**
     * True only after initViewModels completes. onResume syncs the session's fragment only while this is
     * set.
     */
    public boolean ready;

    /**
     * The size cache starts unset (hasSize false) and the frame updater starts without a size,
     * so syncGifState defers the size until one arrives.
     */
    public GifViewFragment() {
        this.useLegacyPath = true;
        this.drawListener = null;
        this.ready = false;
        this.frameListener = new GifPlayerCallbacks(this);
        SizeCache cache = new SizeCache();
        cache.hasSize = false;
        cache.updater = null;
        this.sizeCache = cache;
        // The updater gets no fragment here. syncGifState links it to host the first time host is
        // set.
        FrameUpdater updater = new FrameUpdater();
        updater.hasSize = false;
        this.gifState = updater;

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        // Check marks are applied right after inflating. updateMenuChecks leaves them untouched
        // while there is no session.
        menuInflater.inflate(R.menu.galtezo_options_menu, menu);
        this.updateMenuChecks(menu);
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fgmt_prilatra, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping uiView makes resetDrawListener skip invalidating a view that has been
        // destroyed.
        this.uiView = null;
        // Empties all four listener lists on the session that onViewCreated filled, so the session no longer
        // points at this fragment's listeners.
        final GifSession session = this.controller;
        if (session != null) {
            ListHolder listeners = session.listeners;
            ((ArrayList) listeners.frameListeners).clear();
            ((ArrayList) listeners.stateListeners).clear();
            ((ArrayList) listeners.drawListeners).clear();
            ((ArrayList) listeners.touchListeners).clear();
        }
        // Drops the gesture listener's view and detector references, which onViewCreated sets.
        GestureListener h = this.gestureHandler;
        if (h != null) {
            h.uiView = null;
            h.scaleDetector = null;
            h.gestureDetector = null;
            h.scrollHelper = null;
            h.gestureHelper = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching clears ready and both updater back-references. PrimaryPageObserver and onStart clear the
        // same two references on the session's fragment.
        this.ready = false;
        this.gifState.fragment = null;
        this.sizeCache.updater = null;
        this.host = null;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Each handled id returns true. Any other id returns false without calling the superclass.
        final int itemId = menuItem.getItemId();
        int n = 1;
        boolean superResult = true;
        if (itemId == R.id.slideshow_menu_id) {
            // An options-menu item does not toggle its own check state, so the new value is the
            // inverse of the current check.
            final boolean flag = !menuItem.isChecked();
            GifSession h = this.controller;
            final GalteZoParams settings = h.settings;
            // The handler is messaged only on a real change: 272 when playLoop becomes true, 273
            // when it becomes false. Nothing is sent if the handler is absent.
            if (settings.playLoop != flag) {
                settings.playLoop = flag;
                final FrameHandler handler = h.presenter.handler;
                if (handler != null) {
                    final int n2;
                    if (flag) {
                        n2 = 272;
                    }
                    else {
                        n2 = 273;
                    }
                    handler.handler.sendEmptyMessage(n2);
                }
            }
            // The check mark is read back from settings and saved even when nothing changed, so
            // the menu always shows the stored value.
            final GalteZoParams settings2 = this.controller.settings;
            if (settings2 != null) {
                menuItem.setChecked(settings2.playLoop);
                this.persistSettings(settings2);
            }
        }
        else if (itemId == R.id.next_menu_id) {
            GifSession h2 = this.controller;
            final FrameHandler handler2 = h2.presenter.handler;
            if (handler2 != null) {
                // Sends message 263 only. No setting changes and nothing is persisted.
                handler2.handler.sendEmptyMessage(263);
            }
        }
        else if (itemId == R.id.slow_menu_id) {
            // XOR with true negates the current check, the same rule as the loop branch.
            final boolean b = menuItem.isChecked() ^ true;
            GifSession h3 = this.controller;
            final GalteZoParams settings3 = h3.settings;
            // On a change, 274 is sent when playSlow becomes true and 275 when it becomes false.
            if (settings3.playSlow != b) {
                settings3.playSlow = b;
                final FrameHandler handler3 = h3.presenter.handler;
                if (handler3 != null) {
                    int n3;
                    if (b) {
                        n3 = 274;
                    }
                    else {
                        n3 = 275;
                    }
                    handler3.handler.sendEmptyMessage(n3);
                }
            }
            final GalteZoParams settings4 = this.controller.settings;
            n = (settings4.playSlow ? 1 : 0);
            menuItem.setChecked(n!=0);
            this.persistSettings(settings4);
        }
        else if (itemId == R.id.zoom_menu_id) {
            final boolean b2 = menuItem.isChecked();
            final GifSession h4 = this.controller;
            // The inverted check becomes the new showZoom value. On a change, the same value goes
            // to the presenter's setMirrored with true as its second argument.
            boolean isMirrored = !b2;
            GalteZoParams settings5 = h4.settings;
            if (settings5.showZoom != isMirrored) {
                settings5.showZoom = isMirrored;
                h4.presenter.setMirrored(isMirrored, true);
            }
            settings5 = this.controller.settings;
            n = (settings5.showZoom ? 1 : 0);
            menuItem.setChecked(n!=0);
            this.persistSettings(settings5);
        }
        else if (itemId == R.id.reset_adjust_menu_id) {
            final GifPresenter h5 = this.controller.presenter;
            // Only sets the presenter state's dirty flag and requests a render. No setting is
            // changed or persisted.
            h5.state.dirty = true;
            h5.requestRender();
        }
        else {
            superResult = false;
        }
        return superResult;
    }

    @Override
    public final void onPause() {
        super.onPause();
        final GifSession h = this.controller;
        if (h != null) {
            final boolean b = Build.VERSION.SDK_INT >= 29 || this.useLegacyPath;
            if (b) {
                h.getClass();
            }
        }
    }

    @Override
    public final void onPrepareOptionsMenu(final Menu menu) {
        // Runs before the menu is shown and after invalidateOptionsMenu, which applySettings
        // calls, so the check marks follow settings copied in from the store.
        this.updateMenuChecks(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        final boolean b = Build.VERSION.SDK_INT >= 29 || this.useLegacyPath;
        // Same gate as in onViewCreated: API 29 and later, or useLegacyPath.
        if (b && this.controller != null && this.loadState != null) {
            final GifLoader h = this.loadState;
            // Entering state 2 happens only on a transition. While the loader is already in state
            // 2, a resume skips loading and the restore steps and goes straight to posting the
            // hash.
            if (h.loadState != 2) {
                h.loadState = 2;
                h.startLoading();
                // For a restored loader, the session becomes primary and the presenter moves to
                // frame index 1. Unless the session failed, a surface event is then sent, play
                // mode is switched on and the param listeners are notified.
                if (h.restored) {
                    final GifSession controller = h.session;
                    controller.settings.primaryMode = true;
                    final GifPresenter presenter = controller.presenter;
                    if (presenter.frameIndex != 1) {
                        presenter.frameIndex = 1;
                        presenter.state.dirty = true;
                        presenter.requestRender();
                    }
                    if (!controller.failed) {
                        presenter.sendSurfaceEvent(true, true);
                        final GalteZoParams settings = controller.settings;
                        settings.modePlay = true;
                        controller.listeners.notifyParams(settings);
                    }
                    // The session's host fragment, which need not be this one, is synced only
                    // after it has finished initViewModels.
                    final GifViewFragment fragment = (GifViewFragment) controller.host.fragment;
                    if (fragment != null && fragment.ready) {
                        fragment.syncGifState();
                    }
                }
            }
            // Posting this hash makes every PrimaryPageObserver keyed on a different hash park its
            // loader in state 3. Observers keyed on this hash ignore it.
            final int hashCode = this.controller.hashCode();
            final PrimaryPageModel vm = this.primaryPageModel;
            if (vm != null) {
                // primaryHash is created lazily here and in onViewCreated, whichever runs first.
                if (vm.primaryHash == null) {
                    vm.primaryHash = new MutableLiveData();
                }
                // LiveData notifies active observers on every setValue, even when the hash is
                // unchanged, so each resume demotes the other pages again.
                vm.primaryHash.setValue(hashCode);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle bundle) {
        // If setup failed earlier, it is retried here so the bundle can still carry the settings.
        if (this.controller == null || this.loadState == null || this.gestureHandler == null) {
            this.initViewModels();
        }
        GifSession gifSession = this.controller;
        if (gifSession != null) {
            GalteZoParams props = gifSession.settings;
            if (props != null) {
                // The settings go under FgmtState, the key that getFileTitle looks up in the
                // fragment arguments.
                bundle.putParcelable("FgmtState", props.toBundle());
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (controller != null) {
            if (loadState != null) {
                GifPresenter presenter = controller.presenter;
                // Auto render is armed only when it is off and the presenter is not released. If
                // an image and a handler exist, the current frame renders at once and
                // pendingRender is set, which onStop checks.
                if (!presenter.released && !presenter.autoRender) {
                    presenter.autoRender = true;
                    if (presenter.hasImage && presenter.handler != null) {
                        presenter.pendingRender = true;
                        presenter.render(presenter.frameIndex);
                    }
                }
                GifLoader loadState = this.loadState;
                // The loader is marked pending and started. A restored loader already parked in
                // state 3 stays a secondary page: primary mode off, updater links cleared and
                // frame index 2.
                loadState.pending = true;
                loadState.startLoading();
                if (loadState.restored && loadState.loadState == 3) {
                    GifSession gifSession = loadState.session;
                    gifSession.settings.primaryMode = false;
                    GifViewFragment fragment = (GifViewFragment) gifSession.host.fragment;
                    if (fragment != null) {
                        fragment.gifState.fragment = null;
                        fragment.sizeCache.updater = null;
                    }

                    GifPresenter presenter2 = gifSession.presenter;
                    if (presenter2.frameIndex != 2) {
                        presenter2.frameIndex = 2;
                        presenter2.state.dirty = true;
                        presenter2.requestRender();
                    }


                }
                // force true copies the stored settings into the session without first comparing
                // the toggles.
                applySettings(true);
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        GifSession gifSession = controller;
        if (gifSession != null) {
            GifPresenter presenter = gifSession.presenter;
            // The handler is halted only if a render is pending under auto render. Both flags are
            // cleared regardless, so onStart can arm them again.
            if (!presenter.released && presenter.pendingRender && presenter.autoRender) {
                FrameHandler handler = presenter.handler;
                if (handler != null) {
                    handler.resetTimer();
                }
            }
            presenter.pendingRender = false;
            presenter.autoRender = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Registers a PrimaryPageObserver keyed on this session's hash. Registration throws when no
        // view lifecycle owner is available.
        if (Build.VERSION.SDK_INT >= 29 || useLegacyPath) {
            FragmentActivity activity = getActivity();
            if (activity != null && controller != null) {
                PrimaryPageModel pageModel = new ViewModelProvider(activity).get(PrimaryPageModel.class);
                primaryPageModel = pageModel;
                int hash = controller.hashCode();
                PrimaryPageObserver observer = new PrimaryPageObserver(this, hash);
                if (pageModel.primaryHash == null) {
                    pageModel.primaryHash = new MutableLiveData();
                }
                MutableLiveData liveData = pageModel.primaryHash;
                // Observing with the view lifecycle owner stops delivery after onDestroyView and
                // removes the observer when the view's lifecycle is destroyed.
                LifecycleOwner lo = getView() != null ? getViewLifecycleOwner() : null;
                if (lo != null) {
                    liveData.observe(lo, observer);
                } else {
                    throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
                }
            } else {
                // In this case no observer is registered, so other pages' hashes never demote this
                // fragment.
                Log.e("AU_Fgmt", "onViewCreated activity or viewModel failure");
            }
        }
        // Runs even without a session, because syncGifState only uses host, gifState, sizeHolder
        // and sizeCache.
        syncGifState();
        if (controller != null && loadState != null && gestureHandler != null) {
            GalteZoAdjustableImageView gifAdjustableImageView = view.findViewById(R.id.galtezo_image_view);
            GifSession gifSession = controller;
            gifAdjustableImageView.setOnChangedDetachedListener(gifSession.presenter);
            FgmtUIView gifUIView = view.findViewById(R.id.galtezo_ui_view);
            uiView = gifUIView;
            // onDestroyView empties these four lists. gifState goes on the frame and state lists;
            // gestureHandler goes on the state, draw and touch lists.
            ArrayList<FrameUpdater> arrayList = (ArrayList<FrameUpdater>) gifSession.listeners.frameListeners;
            arrayList.add(gifState);
            GifSession gifSession2 = controller;
            ((ArrayList) gifSession2.listeners.stateListeners).add(gestureHandler);
            gifSession2 = controller;
            ((ArrayList) gifSession2.listeners.stateListeners).add(gifState);
            gifSession2 = controller;
            ((ArrayList) gifSession2.listeners.drawListeners).add(gestureHandler);
            gifSession2 = controller;
            ((ArrayList) gifSession2.listeners.touchListeners).add(gestureHandler);
            gifSession2 = controller;
            // Newly registered listeners receive the current settings at once, so they start in
            // step with the session.
            if (gifSession2.settings != null) {
                gifSession2.listeners.notifyParams(gifSession2.settings);
            }
            gifUIView.setOnDrawListener(gestureHandler);
            gifUIView.setOnTouchListener(gestureHandler);
            // If resetDrawListener already ran, its DrawHandler is set after the gesture handler
            // and the view is invalidated to redraw with it.
            DrawHandler drawHandler = this.drawListener;
            if (drawHandler != null) {
                gifUIView.setOnDrawListener(drawHandler);
                gifUIView.invalidate();
            }
            GestureListener listener = gestureHandler;
            listener.uiView = gifUIView;
            listener.scrollHelper = gifAdjustableImageView.scrollHelper;
            listener.gestureHelper = gifAdjustableImageView.gestureHelper;
            Context context = gifUIView.getContext();
            if (context != null) {
                Context appContext = context.getApplicationContext();
                // The detectors are built with the application context, so they do not refer to
                // the activity.
                listener.gestureDetector = new GestureDetector(appContext, new TapGestureListener(listener));
                listener.scaleDetector = new ScaleGestureDetector(appContext, new ScaleGestureListener(listener));
                Resources res = appContext.getResources();
                // 64 dp is turned into pixels with a truncating cast. At density 2.0 this gives
                // 128, at 1.5 gives 96 and at 2.625 gives 168.
                float f = 64.0f;
                float density = res.getDisplayMetrics().density;
                int pixels = (int) (f * density);
                listener.swipeDistance = pixels;
                // The other three thresholds come from dimension resources, which
                // getDimensionPixelSize returns in whole pixels.
                pixels = res.getDimensionPixelSize(R.dimen.gst_ovr_margin);
                listener.overMargin = pixels;
                pixels = res.getDimensionPixelSize(R.dimen.gst_dev_adj);
                listener.devAdjust = pixels;
                pixels = res.getDimensionPixelSize(R.dimen.gst_sns_adj);
                listener.snsAdjust = pixels;
            }
        } else {
            // No views are bound and no session listeners are registered, so gestures and drawing
            // do nothing for this view.
            Log.e("AU_Fgmt", "onViewCreated viewModel failure");
        }
    }

    /**
     * Registers frameListener on the gesture handler with the flag false, as initViewModels does
     * for single-frame GIFs. It then installs a fresh DrawHandler with no source or target. If the
     * UI view exists, it gets the handler at once and is invalidated; otherwise onViewCreated
     * installs it later.
     */
    public final void resetDrawListener() {
        GestureListener gestureListener = gestureHandler;
        if (gestureListener != null) {
            gestureListener.setCallbacks(frameListener, false);
        }
        DrawHandler drawHandler = new DrawHandler();
        drawHandler.drawSource = null;
        drawHandler.drawTarget = null;
        drawListener = drawHandler;
        FgmtUIView drawView = uiView;
        if (drawView != null) {
            drawView.setOnDrawListener(drawHandler);
            uiView.invalidate();
        }
    }

    /**
     * If the session has settings, their fileTitle is returned even when it is null. Otherwise
     * FILE_TITLE is read from the FgmtState bundle in the arguments, falling back to the name of
     * FILE_PATH: dir/anim.gif with no title gives anim.gif. With neither key, or no arguments, the
     * result is null.
     */
    public final String getFileTitle() {
        if (controller != null) {
            GalteZoParams controllerSettings = controller.settings;
            if (controllerSettings != null) {
                return controllerSettings.fileTitle;
            }
        }
        String fileTitle = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            String filePath = null;
            Bundle foreBundle = bundle.getParcelable("FgmtState");
            Bundle bundle2 = foreBundle;
            if (foreBundle != null) {
                Uri fileUri = bundle2.getParcelable("FILE_URI");
                filePath = bundle2.getString("FILE_PATH");
                fileTitle = bundle2.getString("FILE_TITLE");
                int savedTotalFrameNumber = bundle2.getInt("SAVED_TOTAL_FRAME_NUMBER");
                long imageId = bundle2.getLong("IMAGE_ID");
                boolean playLoop = bundle2.getBoolean("PLAY_LOOP");
                boolean playSlow = bundle2.getBoolean("PLAY_SLOW");
                boolean showZoom = bundle2.getBoolean("SHOW_ZOOM");
                int showRotation = bundle2.getInt("SHOW_ROTATION");
                int frameNumber = bundle2.getInt("FRAME_NUMBER");
                int totalFrameNumber = bundle2.getInt("TOTAL_FRAME_NUMBER");
                boolean totalFrameNumDecided = bundle2.getBoolean("TOTAL_FRAME_NUMBER_DECIDED");
                boolean modePlay = bundle2.getBoolean("MODE_PLAY");
                boolean primaryMode = bundle2.getBoolean("PRIMARY_MODE");
                boolean dispCounter = bundle2.getBoolean("DISP_COUNTER");
                boolean dispCtrIndicator = bundle2.getBoolean("DISP_CTR_INDICATOR");
                ImageView.ScaleType scaleType = (ImageView.ScaleType) bundle2.getSerializable("IMAGE_VIEW_SCALE_TYPE");
            }
            if (fileTitle == null && filePath != null) {
                File file = new File(filePath);
                fileTitle = file.getName();
            }
        }
        return fileTitle;
    }


    // Pushes title, play state, frame counter and size to the hosting activity.
    public final void syncGifState() {
        // Everything before the size handoff needs host. Without host, only the handoff and cache
        // steps at the end run.
        GalteZoFragment hostFragment = this.host;
        FrameUpdater holder = this.gifState;
        if (hostFragment != null) {
            // The updater is linked to host first, so every later read of holder.fragment in this
            // block is non-null.
            holder.fragment = hostFragment;
            RenderListener activity = hostFragment.host2;
            if (activity != null && hostFragment.activityReady) {
                // The title comes from host's getFileTitle, so session settings win over the
                // launch arguments. A null or empty title shows the exp_imgList_title string
                // instead.
                String uiTitle = hostFragment.getFileTitle();
                CounterViewHolder frameCounter = ((GalteZoActivity) activity).actionBarCounter;
                frameCounter.title = uiTitle;
                if (frameCounter.attached) {
                    if (uiTitle != null && !uiTitle.equals("")) {
                        frameCounter.titleView.setText(frameCounter.title);
                    } else {
                        frameCounter.titleView.setText(R.string.exp_imgList_title);
                    }
                    frameCounter.updateViews();
                }
            }

            GalteZoFragment stateFragment = holder.fragment;
            activity = stateFragment.host2;
            int frameNumber = 0;
            if (activity != null && stateFragment.activityReady) {
                GifSession controller = stateFragment.controller;
                boolean modePlay;
                if (controller != null) {
                    modePlay = controller.settings.modePlay;
                } else {
                    modePlay = false;
                }
                CounterViewHolder counter = ((GalteZoActivity) activity).actionBarCounter;
                counter.playing = modePlay;
                if (counter.attached) {
                    // An inactive counter shows ic_play_off whatever the mode. Otherwise it shows
                    // ic_playing while modePlay is true and ic_paused when it is false.
                    int iconRes = !counter.active ? R.drawable.ic_play_off : modePlay ? R.drawable.ic_playing : R.drawable.ic_paused;
                    counter.iconView.setImageResource(iconRes);
                    counter.updateViews();
                }
            }
            // refreshPlayback is called even when the activity is not ready.
            holder.fragment.refreshPlayback();

            stateFragment = holder.fragment;
            activity = stateFragment.host2;
            if (activity != null && stateFragment.activityReady) {
                GifSession controller = stateFragment.controller;
                // With no session on the updater's fragment, the counter shows 0.
                int count = controller != null ? controller.settings.frameNumber : frameNumber;
                CounterViewHolder counter = ((GalteZoActivity) activity).actionBarCounter;
                counter.count = count;
                counter.refresh();
            }

            // This block only repeats a size gifState already holds. A size arriving in this same
            // call is forwarded by the cache step below.
            if (holder.hasSize) {
                GalteZoFragment indicatorFragment = holder.fragment;
                activity = indicatorFragment.host2;
                if (activity != null && indicatorFragment.activityReady) {
                    FrameUpdater fragmentState = indicatorFragment.gifState;
                    boolean hasSize = fragmentState.hasSize;
                    int boundWidth = fragmentState.width;
                    int boundHeight = fragmentState.height;
                    GalteZoActivity host2 = (GalteZoActivity) activity;
                    if (hasSize) {
                        ActivityState indicator = host2.orientationIndicator;
                        indicator.hasSize = true;
                        indicator.width = boundWidth;
                        indicator.height = boundHeight;
                        // The indicator always stores the size but applies it only while its state
                        // is 3.
                        if (indicator.state == 3) {
                            indicator.apply();
                        }
                    }
                }
            }
        }
        // Size handoff. The first time the binder reports autoSize, its width and height are
        // latched into sizeCache, with hasSize marking it set. They are also pushed to any
        // waiting updater, which is then released. Later sizes are ignored while hasSize stays
        // true.
        ImageViewBinder pending = sizeHolder;
        SizeCache storedInfo = sizeCache;
        if (pending != null && pending.autoSize) {
            int width = pending.width;
            int height = pending.height;
            // Example: the binder reports 320x240 with autoSize set, and this call stores 320x240.
            // A later report of 640x480 is dropped because hasSize is already true.
            if (!storedInfo.hasSize) {
                storedInfo.width = width;
                storedInfo.height = height;
                storedInfo.hasSize = true;
                // The waiter is the updater that an earlier call parked at the end of this method
                // when no size was cached yet.
                FrameUpdater updater = storedInfo.updater;
                if (updater != null) {
                    updater.hasSize = true;
                    updater.width = width;
                    updater.height = height;
                    GalteZoFragment updaterFragment = updater.fragment;
                    if (updaterFragment != null) {
                        RenderListener listener = updaterFragment.host2;
                        if (listener != null && updaterFragment.activityReady) {
                            FrameUpdater fragmentState = updaterFragment.gifState;
                            boolean hasSize = fragmentState.hasSize;
                            int boundWidth = fragmentState.width;
                            int boundHeight = fragmentState.height;
                            GalteZoActivity host2 = (GalteZoActivity) listener;
                            if (hasSize) {
                                ActivityState indicator = host2.orientationIndicator;
                                indicator.hasSize = true;
                                indicator.width = boundWidth;
                                indicator.height = boundHeight;
                                if (indicator.state == 3) {
                                    indicator.apply();
                                }
                            }
                        }
                    }
                    // The waiter is released once served, so this branch never updates it again.
                    storedInfo.updater = null;
                }
            }
        }
        // A cached size, whether new or latched earlier, is copied into gifState and forwarded to
        // its fragment's indicator.
        if (storedInfo.hasSize) {
            int width = storedInfo.width;
            int height = storedInfo.height;
            holder.hasSize = true;
            holder.width = width;
            holder.height = height;
            GalteZoFragment holderFragment = holder.fragment;
            if (holderFragment != null) {
                RenderListener listener = holderFragment.host2;
                if (listener != null && holderFragment.activityReady) {
                    FrameUpdater fragmentState = holderFragment.gifState;
                    boolean hasSize = fragmentState.hasSize;
                    int boundWidth = fragmentState.width;
                    int boundHeight = fragmentState.height;
                    GalteZoActivity host2 = (GalteZoActivity) listener;
                    if (hasSize) {
                        ActivityState indicator = host2.orientationIndicator;
                        indicator.hasSize = true;
                        indicator.width = boundWidth;
                        indicator.height = boundHeight;
                        if (indicator.state == 3) {
                            indicator.apply();
                        }
                    }
                }
            }
        } else {
            // With no size yet, gifState waits here so that the first later auto size reaches it
            // directly. onDetach and demotion clear this link.
            storedInfo.updater = holder;
        }
    }

    /**
     * Only the three toggle items get check marks. The next and reset items are left alone.
     */
    public final void updateMenuChecks(Menu menu) {
        GifSession gifSession = controller;
        if (gifSession == null) {
            return;
        }
        GalteZoParams m = gifSession.settings;
        if (m != null) {
            MenuItem menuItem = menu.findItem(R.id.slideshow_menu_id);
            menuItem.setChecked(m.playLoop);
            menuItem = menu.findItem(R.id.slow_menu_id);
            menuItem.setChecked(m.playSlow);
            menuItem = menu.findItem(R.id.zoom_menu_id);
            menuItem.setChecked(m.showZoom);
        }
    }

    /**
     * Loads settings from the activity's settingsStore, or from shared preferences when there is
     * none, and copies them into the session. With force false, the copy is skipped if the session has
     * no settings or all six user toggles already match. With force true, it always copies.
     */
    public final void applySettings(boolean force) {
        GalteZoFragment fragment = host;
        if (fragment != null) {
            RenderListener renderListener = fragment.host2;
            if (renderListener != null) {
                ((GalteZoActivity) renderListener).invalidateOptionsMenu();
            }
            GalteZoParams settings = null;
            RenderListener renderListener2 = host.host2;
            if (renderListener2 != null) {
                GalteZoActivity activity = (GalteZoActivity) renderListener2;
                EventBus bus = activity.settingsStore;
                if (bus != null) {
                    settings = (GalteZoParams) bus.settings;
                } else {
                    // Without an in-memory store, settings are read from the galtezo_setting_pref
                    // preferences on every call. persistSettings writes to the same file under the
                    // same condition.
                    EventBus snapshot = EventBus.load(activity.getSharedPreferences("galtezo_setting_pref", Context.MODE_PRIVATE));
                    settings = (GalteZoParams) snapshot.settings;
                }
            }
            if (settings != null) {
                GifSession session = controller;
                if (session != null) {
                    if (!force) {
                        GalteZoParams params = session.settings;
                        if (params == null
                                || (params.playLoop == settings.playLoop
                                && params.playSlow == settings.playSlow
                                && params.showZoom == settings.showZoom
                                && params.showRotation == settings.showRotation
                                && params.dispCounter == settings.dispCounter
                                && params.dispCtrIndicator == settings.dispCtrIndicator)) {
                            return;
                        }
                    }

                    // copySettings receives the loaded settings. Nothing is written back to the
                    // store here.
                    session.copySettings(settings);
                }
            }
        }
    }

    /**
     * Writes settings where applySettings reads them. When the activity has an in-memory
     * settingsStore, a new EventBus built from the settings replaces it; otherwise that bus is
     * saved to galtezo_setting_pref. Either way, viewerModel's change count rises by one, for
     * example from 4 to 5, and is posted so observers of settingsChanges see each save.
     */
    public final void persistSettings(GalteZoParams fragment) {
        GalteZoFragment gifFragment = host;
        if (gifFragment != null) {
            RenderListener renderListener = gifFragment.host2;
            if (renderListener != null) {
                GalteZoActivity activity = (GalteZoActivity) renderListener;
                EventBus bus = activity.settingsStore;
                EventBus newBus = EventBus.from(fragment);
                if (bus != null) {
                    activity.settingsStore = newBus;
                } else {
                    android.content.SharedPreferences sp = activity.getSharedPreferences("galtezo_setting_pref", Context.MODE_PRIVATE);
                    newBus.save(sp);
                }
                app.galtezo.ViewerModel viewerModel = activity.viewerModel;
                if (viewerModel != null) {
                    long changeCount = viewerModel.changeCount + 1;
                    viewerModel.changeCount = changeCount;
                    viewerModel.settingsChanges.setValue(changeCount);
                }
            }
        }
    }

    /**
     * Skipped entirely when the context is null, leaving controller null; onCreate logs that case.
     */
    public final void initViewModels() {
        Context context = getActivity();
        if (context != null) {
            // ViewModelProvider(this) scopes the holder to this fragment, so the session outlives
            // configuration changes but is not shared with sibling fragments.
            ViewModelHolder vm = new ViewModelProvider(this).get(ViewModelHolder.class);
            controller = vm.session;
            loadState = vm.loader;
            sizeHolder = vm.sizeHolder;
            // Points the session back at this fragment. ViewModelHolder.onCleared clears this link.
            controller.host.fragment = this;
            Context appContext = context.getApplicationContext();
            GifLoader loader = loadState;
            // The loader fields are set before restoreState, which receives both the arguments and
            // the saved bundle.
            loader.canRestore = true;
            loader.decoderType = 1;
            loader.context = appContext;
            loader.restoreState(getArguments(), savedState);
            GalteZoParams setting = controller.settings;
            if (setting != null) {
                // useLegacyPath is final only after this runs, so the gates in onResume and onViewCreated depend on
                // initViewModels running first.
                useLegacyPath = setting.imageViewScaleFlag;
            }
            // Each call builds a new GestureListener bound to the session.
            gestureHandler = new GestureListener(controller);
            // A finished session gets an empty DrawHandler. Otherwise callbacks are enabled only
            // for multi-frame GIFs: a totalFrameNumber of 0 or 1 passes false, and 2 or more
            // passes true. With null settings, no callbacks are set.
            if (controller.finished) {
                resetDrawListener();
            } else if (setting != null) {
                int totalFrames = setting.totalFrameNumber;
                if (totalFrames > 1) {
                    gestureHandler.setCallbacks(frameListener, true);
                } else {
                    gestureHandler.setCallbacks(frameListener, false);
                }
            }
            ready = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // host is this fragment itself when it is a GalteZoFragment.
        if (this instanceof GalteZoFragment) {
            host = (GalteZoFragment) this;
        } else if (((Object) context) instanceof GalteZoFragment) {
            host = (GalteZoFragment) (Object) context;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Enabling the options menu routes onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected to this fragment.
        boolean hasOptionsMenu = hasOptionsMenu();
        if (!hasOptionsMenu) {
            setHasOptionsMenu(true);
        }
        // savedState must be stored before initViewModels, which passes it to the loader.
        savedState = bundle;
        initViewModels();
        if (controller == null || loadState == null || gestureHandler == null) {
            // A failed setup is only logged, not thrown. onSaveInstanceState retries the setup.
            Log.e("AU_Fgmt", "vmConfig failed");
        }
    }
}
