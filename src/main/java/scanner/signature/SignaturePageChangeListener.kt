/*
 * Reacts only to page selection. When the pager moves, it first has the fragment capture the page
 * being left into its bitmaps. It then records each signature placed on that page, with its
 * bitmap, position, size and rotation, into savedSignatureLayouts, and finally moves
 * currentPosition to the new page.
 */
package scanner.signature

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager

class SignaturePageChangeListener(private val editFragment: EditSignatureFragment) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageSelected(position: Int) {
        // Uses currentPosition before it is overwritten below, so the page being left is the one
        // captured.
        editFragment.captureSignatureBitmap(editFragment.currentPosition)
        // Remember the placed signatures of the page being left
        if (editFragment.getSignatureView(editFragment.currentPosition).childCount > 0) {
            val arrayList = arrayListOf<Triple<Bitmap, Pair<Float, Float>, Triple<Int, Int, Float>>>()
            for (i in 0 until editFragment.getSignatureView(editFragment.currentPosition).childCount) {
                val frame = editFragment.getSignatureView(editFragment.currentPosition).getChildAt(i) as FrameLayout
                // Expects each child to be a FrameLayout whose first child holds an ImageView
                // showing a BitmapDrawable; any other layout throws ClassCastException.
                val imageView = (frame.getChildAt(0) as FrameLayout).getChildAt(0) as ImageView
                val drawable: BitmapDrawable = imageView.drawable as BitmapDrawable
                arrayList.add(Triple(drawable.bitmap, Pair(frame.x, frame.y), Triple(frame.width, frame.height, frame.rotation)))
            }
            editFragment.savedSignatureLayouts[editFragment.currentPosition] = arrayList
        }
        // Updated last, so the next selection treats this page as the one being left.
        editFragment.currentPosition = position
    }
}
