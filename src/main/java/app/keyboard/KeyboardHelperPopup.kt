package app.keyboard

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.torrator.scannerplus.R

/**
 * The popup is tied to this activity's window and looks up its main container.
 */
class KeyboardHelperPopup (@JvmField val activity: Activity): PopupWindow(activity) {
    @JvmField
    val contentView: View
    @JvmField
    val mainContainer: View

    @JvmField
    var listener: KeyboardListener? = null

    init {
        val layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.contentView = layoutInflater.inflate(R.layout.keyboard_helper_popup_window, null, false)
        setContentView(this.contentView)
        // ADJUST_RESIZE shrinks the popup window when the keyboard opens, so its content's layout
        // reflects the space left above the keyboard.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // INPUT_METHOD_NEEDED lets the popup sit alongside the keyboard instead of being drawn
        // over by it.
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        this.mainContainer = activity.findViewById(R.id.main_activity_container)
        // Zero-width, full-height popup whose layout changes are watched while the keyboard is shown
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        this.contentView.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(this))
    }

    /**
     * Shows the popup (invisible, zero width) over the main container, so its layout passes start
     * reporting the keyboard height. Does nothing while the container has no window yet or the
     * popup is already up.
     */
    fun start() {
        if (!isShowing && mainContainer.windowToken != null) {
            setBackgroundDrawable(ColorDrawable(0))
            showAtLocation(mainContainer, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    fun notifyListener(availableHeight: Int, keyboardHeight: Int) {
        // Does nothing while no listener is set, so layout passes before one is attached are
        // dropped.
        listener?.onKeyboardHeightChanged(availableHeight, keyboardHeight)
    }
}
