/*
 * Handles taps on the home screen, with the constructor's action number choosing what happens: 0
 * opens the camera, 1 shows the import action sheet, 2 opens settings, 3 starts search, and any
 * other value starts selection. Each branch first logs an analytics event on a new thread. It then
 * reads, and sometimes changes, the fragment's mode before calling the fragment's controllers.
 */
package app.home.callbacks

import app.analytics.AnalyticsEvent as LogEventTask
import app.document.DocumentAndAllPages
import android.view.View
import com.torrator.scannerplus.R
import com.torrator.scannerplus.pages.fragment.camera.CameraFragment
import com.torrator.scannerplus.pages.fragment.home.DocumentListAdapter
import com.torrator.scannerplus.pages.fragment.home.HomeFragment
import com.torrator.scannerplus.pages.fragment.home.`HomeFragment$importClicked$callback$1`
import menus.ActionSheetType
import app.settings.SettingsFragment

class HomeClickListener(val fragment: HomeFragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                Thread(LogEventTask("home_scan_click", 0, null, ArrayList(), null)).start()
                var cameraFragment = CameraFragment.newInstance()
                // In mode 4 the camera is created with the opened collection's id, which is null
                // when no collection or room collection is set.
                if (fragment.mode == 4) {
                    cameraFragment = CameraFragment.newInstance(fragment.openedCollection?.roomCollection?.id)
                }
                fragment.showFragment(cameraFragment, "camera fragment", R.anim.enter_from_bottom, R.anim.exit_to_top, R.anim.enter_from_top, R.anim.exit_to_bottom)
            }
            1 -> {
                Thread(LogEventTask("home_import_photo_click", 0, null, ArrayList(), null)).start()
                val callback = `HomeFragment$importClicked$callback$1`(fragment)
                val sheetType = ActionSheetType.IMPORT
                fragment.showActionSheet(sheetType.getSheetTitle(), null, sheetType.getActionTitles(), sheetType.getActionIcons(), sheetType.getCancelTitle(), callback)
            }
            2 -> {
                Thread(LogEventTask("home_settings_click", 0, null, ArrayList(), null)).start()
                fragment.showFragment(SettingsFragment(), "settings", R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
            }
            3 -> {
                Thread(LogEventTask("home_search_field_click", 0, null, ArrayList(), null)).start()
                // The mode is set to 3 before showSearch is called, so the search controller
                // receives 3 rather than the previous mode.
                fragment.mode = 3
                fragment.searchController.showSearch(fragment.viewModel.documents.value as ArrayList<DocumentAndAllPages>?, fragment.mode)
            }
            else -> {
                // The event is logged on every tap, but only modes 4 and 1 change anything; in any
                // other mode the tap does nothing more.
                Thread(LogEventTask("home_select_click", 0, null, ArrayList(), null)).start()
                val currentMode = fragment.mode
                // From mode 4, selection takes its files from the folder detail list's adapter and
                // the mode becomes 5; from mode 1, it takes them from the list controller and the
                // mode becomes 2.
                if (currentMode == 4) {
                    fragment.mode = 5
                    fragment.selectController.showSelectScreen(true)
                    val selectController = fragment.selectController
                    val selectAdapter = fragment.folderDetailController.folderDetailRecyclerView.adapter as DocumentListAdapter
                    selectController.updateFiles(selectAdapter.documents as ArrayList<Any>)
                } else if (currentMode == 1) {
                    fragment.mode = 2
                    fragment.selectController.showSelectScreen(false)
                    val selectController = fragment.selectController
                    val selectAdapter = fragment.listController.getDocuments2()
                    selectController.updateFiles(selectAdapter)
                }
            }
        }
    }
}
