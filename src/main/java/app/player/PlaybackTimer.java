/*
 * Drives frame-by-frame playback through the controller's messenger, where index is the frame
 * wanted and committedIndex is the frame last drawn, with 0 meaning none. updateIndex draws and
 * commits a frame, scheduleTick posts message 513 after the committed frame's delay, and onTimeout
 * advances index, redraws and reschedules. A tick is armed only while both indexes agree on a
 * nonzero frame. A failed draw therefore halts the chain until resume or a new handleState
 * redraws.
 */
package app.player;

import app.cache.CacheEntry;
import app.cache.FrameDrawer;

public final class PlaybackTimer {

    public final PlayerController controller;
    public final FrameHandler eventHandler;

    /**
     * 1-based frame to show, 0 until handleState first sets it; committedIndex stays 0 after a
     * reset until the next successful draw.
     */
    public int index = 0;
    public int committedIndex = 0;
    public boolean active = false;
    public boolean pendingStart = false;
    public boolean released = false;

    public boolean playLoop = false;
    public boolean playSlow = false;

    /**
     * Payload passed to selector.drawFrame; while null, resume does nothing.
     */
    public Object pendingItem;
    public FrameDrawer selector;
    /**
     * Wall-clock time in ms at which the current frame's delay ends; onTimeout compares it with
     * now.
     */
    public long deadline;
    /**
     * Allows a single wrap to frame 1 when start runs on the last frame without playLoop;
     * onTimeout clears it on that wrap.
     */
    public boolean wrapped = false;

    public PlaybackTimer(PlayerController controller, FrameHandler eventHandler) {
        this.controller = controller;
        this.eventHandler = eventHandler;
    }

    /**
     * Uses the cached entry's delay, or 0 when the frame is not cached; fast multiplies it by 5,
     * so 100 becomes 500.
     */
    public static int getDelay(PlayerController controller, int index, boolean fast) {
        CacheEntry frame = (CacheEntry) controller.cachedFrames.get(index);
        int delay = frame != null ? frame.delay : 0;
        return fast ? delay * 5 : delay;
    }

    public final void updateIndex() {
        int target = index;
        if (target != committedIndex) {
            // If the draw fails, committedIndex keeps its old value and no onFrame is sent.
            if (selector.drawFrame(pendingItem, (CacheEntry) controller.cachedFrames.get(target))) {
                committedIndex = index;
                eventHandler.onFrame(committedIndex);
            }
            // Type 4 while active and 3 while stopped; the third argument is true only after a
            // failed draw, which forces the worker message.
            int type = active ? 4 : 3;
            controller.setSelection(type, index, committedIndex != index);
        }
    }

    public final void start(boolean resume) {
        if (!active) {
            active = true;
            if (!resume) eventHandler.handler.sendEmptyMessage(33);
            if (index == committedIndex && committedIndex != 0) {
                boolean fast = playSlow;
                // True only when playLoop is off and parsing has finished; starting on the last of
                // several frames then arms one wrap.
                boolean loopMode = !playLoop && controller.parseComplete;
                int itemCount;
                if (loopMode && ((itemCount = controller.itemCount) > 1 && itemCount == committedIndex)) {
                    wrapped = true;
                }
                deadline = System.currentTimeMillis() + getDelay(controller, committedIndex, fast);
                scheduleTick(System.currentTimeMillis());
            }
        }
        // Reported even when the timer was already active.
        eventHandler.setActive(true);
    }

    public final void resume() {
        // After release, or before any payload arrives, this does nothing; deadline is reset to
        // now so the redrawn frame waits its full delay.
        if (!released && pendingItem != null) {
            pendingStart = true;
            updateIndex();
            deadline = System.currentTimeMillis();
            if (active) scheduleTick(deadline);
            eventHandler.setActive(active);
        }
    }

    /**
     * With target 1000 and an 80 ms delay, deadline becomes 1080, and if now is 1010 the message
     * waits 70 ms; any earlier 513 is removed so only one tick is pending.
     */
    public final void scheduleTick(long target) {
        if (committedIndex == index && committedIndex != 0) {
            deadline = target + getDelay(controller, committedIndex, playSlow);
            long remaining = deadline - System.currentTimeMillis();
            controller.messenger.removeMessages(513);
            controller.messenger.sendEmptyMessageDelayed(513, remaining);
        }
    }

    public final void adjustIndex(Boolean forward) {
        // Manual stepping only works while stopped on a committed frame; passing either end wraps
        // only when playLoop.
        if (!active && index == committedIndex && index != 0) {
            if (forward) {
                // With 5 frames, going forward from 5 reaches 1 only with playLoop; otherwise
                // index stays 5 and nothing below runs.
                if (index >= controller.itemCount) {
                    if (playLoop) index = 1;
                } else {
                    index++;
                }
            } else {
                if (index > 1) {
                    index--;
                } else if (playLoop) {
                    index = controller.itemCount;
                }
            }

            // Only a real move notifies (35 for forward, 36 for back) and redraws.
            if (index != committedIndex) {
                if (forward) {
                    eventHandler.handler.sendEmptyMessage(35);
                } else {
                    eventHandler.handler.sendEmptyMessage(36);
                }

                updateIndex();
                if (active) scheduleTick(System.currentTimeMillis());
            }
        }
    }

    public final void onTimeout() {
        long now = System.currentTimeMillis();
        long drift = now - deadline;
        int index = this.index;
        int committed = this.committedIndex;

        if (active && committed == index) {
            // The message fired more than 1 ms early, so it is reposted for the rest of the wait
            // without advancing.
            if (drift < -1L) {
                long remaining = deadline - System.currentTimeMillis();
                controller.messenger.removeMessages(513);
                controller.messenger.sendEmptyMessageDelayed(513, remaining);
                return;
            }

            if (committed < controller.itemCount) {
                this.index = index + 1;
            } else if (controller.parseComplete && (playLoop || wrapped) && controller.itemCount > 1) {
                // Cleared so a start on the last frame allows one wrap; with playLoop, every end
                // wraps.
                wrapped = false;
                this.index = 1;
            } else {
                // No further tick is scheduled; only a fully parsed playback is also marked inactive
                // and reported.
                if (controller.parseComplete) {
                    active = false;
                    controller.setSelection(3, committed, false);
                    eventHandler.setActive(false);
                }
                return;
            }

            updateIndex();
            // Rescheduling from now rather than from deadline drops any lateness; after a failed
            // draw scheduleTick posts nothing.
            scheduleTick(now);
        }

    }
}
