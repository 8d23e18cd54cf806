/*
 * Receives the keyboard height and the display orientation value.
 */
package app.keyboard;

public interface KeyboardListener {
    void onKeyboardHeightChanged(int size, int orientation);
}
