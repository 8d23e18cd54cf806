package app.edit.pages

import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.widget.ImageView
import app.download.Downloader
import app.download.RetryTask
import app.edit.brightness.BrightnessContrastFragment
import app.edit.model.HostFragment
import app.filter.EditFilterFragment
import app.filter.EditFilterRecyclerAdapter
import app.image.ImageDecoder
import app.link.ActionRunnable
import app.link.RemoteConfig
import app.sync.TaskException
import app.transport.DownloadRequest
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

    constructor(view: ImageView, fragment: HostFragment, image: Bitmap, position: Int, kind: Int) :
        this(view, fragment, position, image, kind)

    /**
     * Note the swap: the fragment goes into target and the pair into owner.
     */
    constructor(fragment: EditFilterFragment, position: Int, image: Bitmap, context: Pair<*, *>) :
        this(fragment, context, position, image, 2)

    constructor(fragment: EditFilterFragment, position: Int, view: ImageView, image: Bitmap) :
        this(view, fragment, position, image, 3)

    /**
     * The fragment and view casts in each branch throw ClassCastException if the constructor
     * arguments do not match kind. Any kind above 4 or below 0 means decode.
     */
    override fun run() {
        when (kind) {
            4 -> runRetryTask()
            3 -> runPreviewMode()
            2 -> runPreviewLevels()
            1 -> runBrightnessContrast()
            0 -> runEditPageVisible()
            else -> runDecodeImage()
        }
    }

    private fun runEditPageVisible() {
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
        // A missing config yields a null old filter, and that null is what gets written back
        // afterwards.
        val baseConfig = fragment.baseEditViewModel.editConfigs[position]
        val oldFilter = baseConfig?.filter
        // Render the preview without a filter, then restore the page's own filter.
        fragment.baseEditViewModel.updateConfig(
            pageIndex = position,
            filterType = EditFilterFragment.FilterType.ORIGINAL
        )
        fragment.filterRecyclerView.adapter = EditFilterRecyclerAdapter(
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
        val filterAdapter = fragment.filterRecyclerView.adapter as EditFilterRecyclerAdapter
        val previewBitmap = fragment.baseEditViewModel.applyEdits(
            image, position, image.width, image.height,
        )
        // The first element of the pair must be a Number; any other type throws here.
        val previewFilter = (context.first as Number).toInt()
        filterAdapter.previewBitmap = previewBitmap
        filterAdapter.previewFilter = previewFilter
        filterAdapter.notifyDataSetChanged()
        // Restores the page's own filter; skipping this would leave the page set to ORIGINAL after
        // the preview.
        fragment.baseEditViewModel.updateConfig(
            pageIndex = position, filterType = oldFilter
        )
        (fragment.filterRecyclerView.adapter as EditFilterRecyclerAdapter).selectedFilter.D(
            when (fragment.appliedFilters[fragment.viewPager.currentItem]
                ?: EditFilterFragment.FilterType.ORIGINAL) {
                EditFilterFragment.FilterType.GENIUS_SCAN -> 1
                EditFilterFragment.FilterType.MAGIC_COLOR -> 2
                EditFilterFragment.FilterType.BLACK_AND_WHITE -> 3
                EditFilterFragment.FilterType.BLACK_AND_WHITE_2 -> 4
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
        // The first render for a page uses its current config and records that filter, defaulting
        // to ORIGINAL when none is set.
        if (fragment.appliedFilters[position] == null) {
            target.setImageBitmap(
                fragment.baseEditViewModel.applyEdits(image, position, image.width, image.height)
            )
            fragment.appliedFilters[position] =
                fragment.baseEditViewModel.editConfigs[position]?.filter
                    ?: EditFilterFragment.FilterType.ORIGINAL
        } else {
            // Render with the remembered filter, then put back the current page's filter.
            val adjustCfg = fragment.baseEditViewModel.editConfigs[
                fragment.viewPager.currentItem
            ]?.filter
            // Temporarily applies the remembered filter so this thumbnail shows it regardless of
            // the page's live config.
            fragment.baseEditViewModel.updateConfig(
                pageIndex = position,
                filterType = fragment.appliedFilters[position]
            )
            target.setImageBitmap(
                fragment.baseEditViewModel.applyEdits(image, position, image.width, image.height)
            )
            fragment.baseEditViewModel.updateConfig(
                pageIndex = position, filterType = adjustCfg
            )
        }
    }

    private fun runDecodeImage() {
        val decoder = target as ImageDecoder
        val bytes = owner as ByteArray
        val position = this.position
        val cache = data as MutableMap<Any, Any>
        val image = decoder.decode(bytes, position)
        // Decoding runs outside the lock; only the map insert is serialised, so other threads can
        // share the cache.
        synchronized(cache) {
            // An image with an equal key replaces the earlier entry.
            cache[image.key()] = image
        }
    }

    private fun runRetryTask() {
        val downloader = target as Downloader
        val request = owner as DownloadRequest
        val position = this.position
        val remover = data as Runnable
        checkNotNull(downloader)
        try {
            downloader.taskQueue.enqueue(ActionRunnable(downloader.diskCache, 9))
            val connectivityManager =
                downloader.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // The task downloads only when a connected network is reported; otherwise it queues a
            // new RetryTask for the same request and position.
            if (connectivityManager.activeNetworkInfo?.isConnected == true) {
                downloader.download(request, position)
            } else {
                downloader.taskQueue.enqueue(RetryTask(downloader, request, position))
            }
        } catch (e: TaskException) {
            // The next attempt number passed on is position plus one.
            downloader.failureHandler.onAttemptFailed(request, position + 1)
        } finally {
            // Runs in finally so the task is removed whether it downloads, requeues or fails.
            remover.run()
        }
    }
}
