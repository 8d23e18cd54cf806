/*
 * Saves a new tag typed into AddTagFragment's text field. invoke reads the field and trims the
 * text. It then starts a tag_create analytics event on a new thread and passes the trimmed text to
 * fragment.addTag.
 */
package app.listeners;

import android.widget.EditText;

import com.torrator.scannerplus.pages.fragment.add_tag.AddTagFragment;

import kotlin.text.StringsKt;

import java.util.ArrayList;

import kotlin.Unit;

import app.analytics.AnalyticsEvent;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class TagSaveAction extends Lambda implements Function0 {
    public final AddTagFragment fragment;

    public TagSaveAction(AddTagFragment addTagFragment) {
        super(0);
        this.fragment = addTagFragment;
    }

    @Override
    public final Object invoke() {
        EditText editText = this.fragment.addTagEditText;
        // A null field means the view property was never assigned; invoking at that point throws
        // UninitializedPropertyAccessException.
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("addTagEditText");
            throw null;
        }
        // The raw field text is passed through StringsKt.trim before it becomes the tag value.
        String value = StringsKt.trim(editText.getText().toString()).toString();
        ArrayList<String> selectedTags = new ArrayList();
        new Thread(new AnalyticsEvent("tag_create", 0, null, selectedTags, null)).start();
        // There is no emptiness check here, so input made only of whitespace reaches addTag as an
        // empty string.
        this.fragment.addTag(value);
        return Unit.INSTANCE;
    }
}
