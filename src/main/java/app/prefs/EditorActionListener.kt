/*
 * Handles the done, next and search keyboard actions of a text field by clearing its focus, hiding
 * the soft keyboard and then running the optional onDone callback; every other action is left
 * unhandled.
 */
package app.prefs

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

class EditorActionListener(
    val context: Context,
    val onDone: (() -> Unit)?
) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE ||
            actionId == EditorInfo.IME_ACTION_NEXT ||
            actionId == EditorInfo.IME_ACTION_SEARCH) {

            v!!.clearFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)

            onDone?.invoke()
            return true
        }
        // Returning false for other actions lets the system apply its default handling.
        return false
    }
}
