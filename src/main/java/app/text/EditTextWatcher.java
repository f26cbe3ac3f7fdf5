/*
 * Adds emoji spans to text typed into one EditText. Only onTextChanged does work, and it leaves
 * the text unchanged until EmojiCompat is configured and loaded.
 */
package app.text;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

/**
 * Puts emoji spans on the text typed into one field, once EmojiCompat has loaded.
 */
public final class EditTextWatcher implements TextWatcher {
    public final EditText editText;

    public EditTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int after) {
        // Skips layout-editor previews, edits that remove more than they insert, text that cannot
        // carry spans, and apps where EmojiCompat was never configured.
        if (editText.isInEditMode() || before > after || !(text instanceof Spannable) || !EmojiCompat.isConfigured()) {
            return;
        }
        EmojiCompat emojiCompat = EmojiCompat.get();
        // While the font is still loading or has failed, the text stays as typed.
        if (emojiCompat.getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            // Only the inserted range is scanned: typing 2 characters at 5 covers 5..7.
            // Integer.MAX_VALUE puts no cap on the number of emoji.
            emojiCompat.process(text, start, start + after, Integer.MAX_VALUE, EmojiCompat.REPLACE_STRATEGY_DEFAULT);
        }
    }

    @Override
    public void afterTextChanged(Editable text) {
    }
}
