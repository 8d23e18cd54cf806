/*
 * Routes the system back press to the filter screen's cancelEdit. It is enabled from construction,
 * so back discards the filter choices.
 */
package app.filter;

public final class FilterBackPressCallback extends androidx.activity.OnBackPressedCallback {

    public final EditFilterFragment fragment;

    public FilterBackPressCallback(EditFilterFragment fragment) {
        super(true);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        fragment.cancelEdit();
    }
}
