package app.text;

import android.text.Editable;

import androidx.emoji2.text.SpannableBuilder;

/**
 * The editable factory of emoji text fields, shared by all of them: once changeWatcherClass is
 * known, new text is a SpannableBuilder that keeps that watcher working while emoji spans change.
 */
public final class DynamicLayoutHelper extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile DynamicLayoutHelper factory;
    public static Class<?> changeWatcherClass;

    @Override
    public Editable newEditable(CharSequence source) {
        return changeWatcherClass != null ? SpannableBuilder.create(changeWatcherClass, source) : super.newEditable(source);
    }
}
