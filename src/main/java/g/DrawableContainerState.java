/*
 * Shared constant state behind AnimatedStateList, holding the child drawables, the state set each
 * child matches, and cached size, padding and opacity. The copy constructor takes configuration
 * from a source state and shares its stateSets, stateCache and paddingCache. getChild builds one
 * cached child on first request, and mutateChildren builds all remaining ones. addChild appends a
 * child and clears the cached size, padding and opacity. newDrawable creates an AnimatedStateList
 * over this state.
 */
package g;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.StateSet;

import androidx.appcompat.graphics.drawable.DrawableContainerCompat;
import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Shared constant state for AnimatedStateList: the children, their state sets, and cached
 * size, padding and opacity. Children copied from a source state are kept as ConstantState in
 * drawableCache and built into drawables only when needed.
 */
public final class DrawableContainerState extends Drawable.ConstantState {

    /**
     * Copied from the source state; the shown code never changes it otherwise.
     */
    public boolean mutated = false;

    /**
     * Indexed like drawables. Both arrays grow together in addChild, so a child's index is also
     * the index of its state set.
     */
    public int[][] stateSets;
    /**
     * This cache and stateCache are shared by reference with a source state, so copies made from
     * one state see each other's entries.
     */
    public SparseArrayCompat paddingCache;
    public LongSparseArray stateCache;

    /**
     * Set as the callback of every child that is added or built from the cache, so child
     * invalidations reach the owning container.
     */
    public final DrawableContainerCompat owner;

    public int changingConfigurations;
    /**
     * Bitwise OR of the changing configurations of each added child; getChangingConfigurations
     * combines it with the container's own value.
     */
    public int childChangingConfigurations;

    /**
     * Only the first numChildren slots are children. A slot can be null while its child is still
     * held as a ConstantState in drawableCache.
     */
    public Drawable[] drawables;

    public int alpha = 0;
    public boolean autoMirrored;
    public boolean autoMirroredFlag;
    public boolean checkedConstantSize;
    public boolean checkedPadding;
    public ColorFilter colorFilter;
    public Rect constantPadding;
    public int constantMinHeight;
    public int constantMinWidth;
    public int constantHeight;
    public int constantWidth;
    public boolean computedConstantSize;
    public int constantOpacity;
    public int currentIndex = 0;
    public int densityDpi;
    public boolean hasColorFilter;
    public boolean hasDrawableCache;
    public boolean hasOpacity;
    public boolean hasTint;
    public boolean hasTintMode;
    public boolean hasPadding;
    public int layoutDirection;
    public int numChildren;
    /**
     * Maps a child index to the ConstantState that child will be built from. It becomes null once
     * every entry has been built.
     */
    public SparseArray drawableCache;
    public Resources resources;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public boolean variablePadding;

    public DrawableContainerState(DrawableContainerState drawableContainerState, AnimatedStateList drawableContainer,
                           Resources resources) {
        this.variablePadding = false;
        this.autoMirrored = true;
        this.alpha = 0;
        this.currentIndex = 0;
        this.owner = drawableContainer;
        Resources resources2 = null;
        // Explicit resources win; otherwise the source's resources are reused, and with neither it
        // stays null.
        if (resources != null) {
            resources2 = resources;
        } else if (drawableContainerState != null) {
            resources2 = drawableContainerState.resources;
        }
        this.resources = resources2;
        int i = 0;
        if (drawableContainerState != null) {
            i = drawableContainerState.densityDpi;
        }
        if (resources != null) {
            i = resources.getDisplayMetrics().densityDpi;
        }
        // Density comes from the given resources, else from the source; 0 falls back to
        // DENSITY_DEFAULT. For example, no resources and a source density of 0 give 160.
        i = i == 0 ? DisplayMetrics.DENSITY_DEFAULT : i;
        this.densityDpi = i;
        Drawable[] drawableArr;
        if (drawableContainerState != null) {
            this.changingConfigurations = drawableContainerState.changingConfigurations;
            this.childChangingConfigurations = drawableContainerState.childChangingConfigurations;
            this.checkedConstantSize = true;
            this.checkedPadding = true;
            this.mutated = drawableContainerState.mutated;
            this.variablePadding = drawableContainerState.variablePadding;
            this.autoMirrored = drawableContainerState.autoMirrored;
            this.layoutDirection = drawableContainerState.layoutDirection;
            this.alpha = drawableContainerState.alpha;
            this.currentIndex = drawableContainerState.currentIndex;
            this.hasColorFilter = drawableContainerState.hasColorFilter;
            this.colorFilter = drawableContainerState.colorFilter;
            this.hasTint = drawableContainerState.hasTint;
            this.tintList = drawableContainerState.tintList;
            this.tintMode = drawableContainerState.tintMode;
            this.hasTintMode = drawableContainerState.hasTintMode;
            this.autoMirroredFlag = drawableContainerState.autoMirroredFlag;
            // Size and padding are in pixels, so they are reused only at the same density. For
            // example, a 320 dpi source copied for 480 dpi resources leaves computedConstantSize
            // false, so the values are measured again.
            if (drawableContainerState.densityDpi == i) {
                if (drawableContainerState.hasPadding) {
                    // The padding rectangle is copied, so the two states never share one mutable
                    // Rect.
                    this.constantPadding = drawableContainerState.constantPadding != null ? new Rect(
                            drawableContainerState.constantPadding) : null;
                    this.hasPadding = true;
                }
                if (drawableContainerState.computedConstantSize) {
                    this.constantWidth = drawableContainerState.constantWidth;
                    this.constantHeight = drawableContainerState.constantHeight;
                    this.constantMinWidth = drawableContainerState.constantMinWidth;
                    this.constantMinHeight = drawableContainerState.constantMinHeight;
                    this.computedConstantSize = true;
                }
            }
            // Opacity does not depend on density, so it is copied whatever the density.
            if (drawableContainerState.hasOpacity) {
                this.constantOpacity = drawableContainerState.constantOpacity;
                this.hasOpacity = true;
            }
            if (drawableContainerState.hasDrawableCache) {
                this.hasDrawableCache = true;
            }
            drawableArr = drawableContainerState.drawables;
            // The new array keeps the source's capacity, but it gets only the children that lack a
            // ConstantState; these stay the same objects as in the source.
            this.drawables = new Drawable[drawableArr.length];
            this.numChildren = drawableContainerState.numChildren;
            SparseArray sparseArray = drawableContainerState.drawableCache;
            // Cloning keeps the source's unbuilt entries. Each built child that has a
            // ConstantState is added here too, so this state later builds its own instance instead
            // of sharing the source's.
            this.drawableCache = sparseArray != null ? sparseArray.clone()
                    : new SparseArray(this.numChildren);
            i = this.numChildren;
            for (int i2 = 0; i2 < i; i2++) {
                Drawable drawable = drawableArr[i2];
                if (drawable != null) {
                    Drawable.ConstantState constantState = drawable.getConstantState();
                    if (constantState != null) {
                        this.drawableCache.put(i2, constantState);
                    } else {
                        this.drawables[i2] = drawableArr[i2];
                    }
                }
            }
        } else {
            // A fresh state starts with room for 10 children and no cached entries.
            this.drawables = new Drawable[10];
            this.numChildren = 0;
        }
        if (drawableContainerState != null) {
            this.stateSets = drawableContainerState.stateSets;
        } else {
            // State sets are sized to match the drawables array, so both have the same capacity.
            this.stateSets = new int[this.drawables.length][];
        }
        if (drawableContainerState != null) {
            this.stateCache = drawableContainerState.stateCache;
            this.paddingCache = drawableContainerState.paddingCache;
            // A copied state returns here and keeps the shared caches instead of creating new
            // ones.
            return;
        }
        this.stateCache = new LongSparseArray();
        this.paddingCache = new SparseArrayCompat();
    }

    /**
     * Adds a child and returns its index. When the arrays are full, both grow by 10; for example,
     * adding an 11th child to arrays of length 10 makes them length 20 and returns 10. The child
     * is mutated, hidden and given the owner as its callback.
     */
    public final int addChild(Drawable drawable) {
        int i = this.numChildren;
        if (i >= this.drawables.length) {
            int i2 = i + 10;
            Drawable[] drawableArr = new Drawable[i2];
            Drawable[] drawableArr2 = this.drawables;
            if (drawableArr2 != null) {
                System.arraycopy(drawableArr2, 0, drawableArr, 0, i);
            }
            this.drawables = drawableArr;
            int[][] iArr = new int[i2][];
            // Only the first i state sets are copied; the new child's slot starts null.
            System.arraycopy(this.stateSets, 0, iArr, 0, i);
            this.stateSets = iArr;
        }
        drawable.mutate();
        drawable.setVisible(false, true);
        drawable.setCallback(this.owner);
        this.drawables[i] = drawable;
        this.numChildren++;
        this.childChangingConfigurations = drawable.getChangingConfigurations()
                | this.childChangingConfigurations;
        // The cached opacity, padding and size no longer cover the new child, so they are cleared
        // and will be computed again.
        this.hasOpacity = false;
        this.hasDrawableCache = false;
        this.constantPadding = null;
        this.hasPadding = false;
        this.computedConstantSize = false;
        this.checkedConstantSize = false;
        return i;
    }

    /**
     * Builds any cached children first so every slot below numChildren holds a drawable, then
     * takes the largest intrinsic and minimum sizes. Width and height start at -1, so children
     * that all report -1 leave -1. For example, children of 24x24 and 48x16 give a constant width
     * of 48 and a constant height of 24.
     */
    public final void computeConstantSize() {
        this.computedConstantSize = true;
        mutateChildren();
        int i = this.numChildren;
        Drawable[] drawableArr = this.drawables;
        this.constantHeight = -1;
        this.constantWidth = -1;
        this.constantMinHeight = 0;
        this.constantMinWidth = 0;
        for (int i2 = 0; i2 < i; i2++) {
            Drawable drawable = drawableArr[i2];
            int intrinsicWidth = drawable.getIntrinsicWidth();
            if (intrinsicWidth > this.constantWidth) {
                this.constantWidth = intrinsicWidth;
            }
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if (intrinsicHeight > this.constantHeight) {
                this.constantHeight = intrinsicHeight;
            }
            intrinsicWidth = drawable.getMinimumWidth();
            if (intrinsicWidth > this.constantMinWidth) {
                this.constantMinWidth = intrinsicWidth;
            }
            intrinsicWidth = drawable.getMinimumHeight();
            if (intrinsicWidth > this.constantMinHeight) {
                this.constantMinHeight = intrinsicWidth;
            }
        }
    }

    /**
     * Builds each entry still in drawableCache into its slot, applying the stored layout direction
     * on API 23 and later. Each built child is mutated and gets the owner as its callback.
     */
    public final void mutateChildren() {
        SparseArray sparseArray = this.drawableCache;
        if (sparseArray != null) {
            int size = sparseArray.size();
            for (int i = 0; i < size; i++) {
                int keyAt = this.drawableCache.keyAt(i);
                Drawable.ConstantState constantState = (Drawable.ConstantState) this.drawableCache.valueAt(i);
                Drawable[] drawableArr = this.drawables;
                Drawable newDrawable = constantState
                        .newDrawable(this.resources);
                if (Build.VERSION.SDK_INT >= 23) {
                    DrawableCompat.setLayoutDirection(newDrawable, this.layoutDirection);
                }
                newDrawable = newDrawable.mutate();
                newDrawable.setCallback(this.owner);
                drawableArr[keyAt] = newDrawable;
            }
            // With the cache gone, getChild reads straight from the drawables array.
            this.drawableCache = null;
        }
    }

    @Override
    public final boolean canApplyTheme() {
        // A child not built yet is checked through its ConstantState, so this check creates no
        // drawable.
        int i = this.numChildren;
        Drawable[] drawableArr = this.drawables;
        for (int i2 = 0; i2 < i; i2++) {
            Drawable drawable = drawableArr[i2];
            if (drawable == null) {
                Drawable.ConstantState constantState = (Drawable.ConstantState) this.drawableCache.get(i2);
                if (constantState != null && constantState.canApplyTheme()) {
                    return true;
                }
            } else if (DrawableCompat.canApplyTheme(drawable)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a built child directly. Otherwise it builds the cached one, stores it in its slot
     * and removes its cache entry, nulling the cache once it is empty. It returns null when the
     * slot is empty and nothing is cached for that index.
     */
    public final Drawable getChild(int i) {
        Drawable drawable = this.drawables[i];
        if (drawable != null) {
            return drawable;
        }
        SparseArray sparseArray = this.drawableCache;
        if (sparseArray == null) {
            return null;
        }
        int indexOfKey = sparseArray.indexOfKey(i);
        if (indexOfKey >= 0) {
            Drawable newDrawable = ((Drawable.ConstantState) this.drawableCache.valueAt(indexOfKey)).newDrawable(this.resources);
            if (Build.VERSION.SDK_INT >= 23) {
                DrawableCompat.setLayoutDirection(newDrawable, this.layoutDirection);
            }
            Drawable mutate = newDrawable.mutate();
            mutate.setCallback(this.owner);
            this.drawables[i] = mutate;
            this.drawableCache.removeAt(indexOfKey);
            if (this.drawableCache.size() == 0) {
                this.drawableCache = null;
            }
            return mutate;
        }
        return null;
    }

    /**
     * Scans children in index order and returns the first whose state set matches, so an earlier
     * child wins over a later one that also matches. It returns -1 when none match.
     */
    public final int indexOfStateSet(int[] iArr) {
        int[][] iArr2 = this.stateSets;
        int i = this.numChildren;
        for (int i2 = 0; i2 < i; i2++) {
            if (StateSet.stateSetMatches(iArr2[i2], iArr)) {
                return i2;
            }
        }
        return -1;
    }

    @Override
    public final int getChangingConfigurations() {
        // Includes the children's configurations, so a configuration change that affects any child
        // also affects the whole container.
        return this.changingConfigurations | this.childChangingConfigurations;
    }

    @Override
    public final Drawable newDrawable() {
        // Both overloads create the new AnimatedStateList over this same state object; they differ
        // only in the resources passed.
        return new AnimatedStateList(this, null);
    }

    @Override
    public final Drawable newDrawable(Resources resources) {
        return new AnimatedStateList(this, resources);
    }
}
