/*
 * Packages one of four image jobs so it can run later; the kind code picks the job, and the
 * untyped fields are cast back to the types that job expects. Kinds 0 and 1 draw a page with its
 * stored edits into an image view for the edit or brightness screens. Kind 3 draws a page on the
 * filter screen. Kind 2 rebuilds the filter list and its thumbnails.
 */
package app.edit.pages

import android.graphics.Bitmap
import android.widget.ImageView
import app.edit.brightness.BrightnessContrastFragment
import app.edit.model.HostFragment
import app.filter.EditFilterFragment
import app.filter.FilterAdapter
import app.link.RemoteConfig
import com.torrator.scannerplus.pages.fragment.edit.EditFragment

/**
 * Deferred task whose meaning depends on [kind]; the other fields hold the
 * objects that task works on.
 */
class EditRunnable(
    val target: Any?,
    val owner: Any?,
    val position: Int,
    val data: Any?,
    val kind: Int
) : Runnable {

    /**
     * Stores the view as target and the fragment as owner; kind is passed through, so callers
     * choose 0 or 1.
     */
    constructor(view: ImageView, fragment: HostFragment, image: Bitmap, position: Int, kind: Int) :
        this(view, fragment, position, image, kind)

    /**
     * For kind 2 the roles flip: the fragment is the target and the pair is the owner.
     */
    constructor(fragment: EditFilterFragment, position: Int, image: Bitmap, context: Pair<*, *>) :
        this(fragment, context, position, image, 2)

    constructor(fragment: EditFilterFragment, position: Int, view: ImageView, image: Bitmap) :
        this(view, fragment, position, image, 3)

    override fun run() {
        // Any kind other than 0 to 3 does nothing.
        when (kind) {
            3 -> runPreviewMode()
            2 -> runPreviewLevels()
            1 -> runBrightnessContrast()
            0 -> runEditPageVisible()
        }
    }

    private fun runEditPageVisible() {
        // Each cast throws ClassCastException if the constructor got objects of another type.
        target as ImageView
        val fragment = owner as EditFragment
        val image = data as Bitmap
        target.setImageBitmap(
            fragment.baseEditViewModel.applyEdits(image, position, image.width, image.height)
        )
    }

    private fun runBrightnessContrast() {
        target as ImageView
        val fragment = owner as BrightnessContrastFragment
        val image = data as Bitmap
        target.setImageBitmap(
            fragment.baseEditViewModel.applyEdits(image, position, image.width, image.height)
        )
    }

    private fun runPreviewLevels() {
        val fragment = target as EditFilterFragment
        val image = data as Bitmap
        val context = owner as Pair<*, *>
        val position = this.position
        val previewLevel = 0
        // Saved before the temporary switch so it can be restored; null when the page has no
        // config yet.
        val baseConfig = fragment.baseEditViewModel.editConfigs[position]
        val oldFilter = baseConfig?.filter
        // Render the preview without a filter, then restore the page's own filter.
        fragment.baseEditViewModel.updateConfig(
            pageIndex = position,
            filterType = EditFilterFragment.FilterType.ORIGINAL
        )
        fragment.filterRecyclerView.adapter = FilterAdapter(
            arrayListOf(
                RemoteConfig.getText("edit_scan_original"),
                RemoteConfig.getText("edit_scan_genius"),
                RemoteConfig.getText("edit_scan_magic_color"),
                RemoteConfig.getText("edit_scan_black_and_white"),
                RemoteConfig.getText("edit_scan_black_and_white_2"),
                RemoteConfig.getText("edit_scan_grayscale"),
                RemoteConfig.getText("edit_scan_sepia"),
            ),
            fragment.baseEditViewModel,
            fragment
        )
        val filterAdapter = fragment.filterRecyclerView.adapter as FilterAdapter
        // The thumbnails render the page's edits themselves (each with its own filter), so they
        // start from the decoded page as it is.
        val previewBitmap = image
        // The pair's first element must be a Number, so 2 becomes preview level 2; any other type
        // makes the cast throw.
        val previewFilter = (context.first as Number).toInt()
        filterAdapter.sourceBitmap = previewBitmap
        filterAdapter.previewLevel = previewFilter
        filterAdapter.notifyDataSetChanged()
        // Passes back the saved filter, even when it is null.
        fragment.baseEditViewModel.updateConfig(
            pageIndex = position, filterType = oldFilter
        )
        (fragment.filterRecyclerView.adapter as FilterAdapter).selectedState.set(
            when (fragment.appliedFilters[fragment.viewPager.currentItem]
                ?: EditFilterFragment.FilterType.ORIGINAL) {
                EditFilterFragment.FilterType.GENIUS -> 1
                EditFilterFragment.FilterType.MAGIC_COLOR -> 2
                EditFilterFragment.FilterType.BLACKWHITE -> 3
                EditFilterFragment.FilterType.BLACKWHITE2 -> 4
                EditFilterFragment.FilterType.GRAYSCALE -> 5
                EditFilterFragment.FilterType.SEPIA -> 6
                else -> previewLevel
            }
        )
    }

    private fun runPreviewMode() {
        val fragment = owner as EditFilterFragment
        val position = this.position
        target as ImageView
        val image = data as Bitmap
        // The first render of a page records its stored filter, defaulting to ORIGINAL, so later
        // renders of the same page take the other branch.
        if (fragment.appliedFilters[position] == null) {
            target.setImageBitmap(
                fragment.baseEditViewModel.applyEdits(image, position, image.width, image.height)
            )
            fragment.appliedFilters[position] =
                fragment.baseEditViewModel.editConfigs[position]?.filter
                    ?: EditFilterFragment.FilterType.ORIGINAL
        } else {
            // Render with the filter chosen for this page; its stored edits stay as they are
            // until done.
            target.setImageBitmap(
                fragment.baseEditViewModel.renderEdits(image, position, image.width, image.height, fragment.appliedFilters[position])
            )
        }
    }
}
