/*
 * Listens to the hide pager. When a new page is selected, it first renders the page being left
 * through HideFragment.captureHiddenPage, then records each overlay on that page into
 * savedLayouts, and only then moves the fragment's currentIndex to the new page.
 */
package app.edit.hide

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

class HidePageListener(private val fragment: HideFragment) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // No implementation needed for this event.
    }

    override fun onPageScrollStateChanged(state: Int) {
        // No implementation needed for this event.
    }

    /**
     * currentIndex still names the old page here; updating it last is what makes both the capture
     * and the layout record target the page being left.
     */
    override fun onPageSelected(position: Int) {
        fragment.captureHiddenPage(fragment.currentIndex)
        if (fragment.getHideOptionView(fragment.currentIndex).childCount > 0) {
            val optionsBitmaps = ArrayList<Triple<Bitmap, Pair<Float, Float>, Triple<Int, Int, Float>>>()
            // Each child is read as an overlay FrameLayout whose first child frame holds the
            // ImageView, and its bitmap, position, size and rotation are stored. A page with no
            // children keeps any earlier entry in savedLayouts.
            for (i in 0 until fragment.getHideOptionView(fragment.currentIndex).childCount) {
                val option = fragment.getHideOptionView(fragment.currentIndex).getChildAt(i) as FrameLayout
                val imageFrame = option.getChildAt(0) as FrameLayout
                val imageView = imageFrame.getChildAt(0) as ImageView
                val bitmap = (imageView.drawable as BitmapDrawable).bitmap
                val positionX = option.x
                val positionY = option.y
                val width = option.width
                val height = option.height
                val rotation = option.rotation
                optionsBitmaps.add(Triple(bitmap, Pair(positionX, positionY), Triple(width, height, rotation)))
            }
            fragment.savedLayouts[fragment.currentIndex] = optionsBitmaps
        }
        fragment.currentIndex = position
    }
}
