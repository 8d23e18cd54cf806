/*
 * Keeps the preview strip in step with the page pager; scroll callbacks are ignored.
 */
package app.edit.pages

import androidx.viewpager2.widget.ViewPager2
import com.torrator.scannerplus.pages.fragment.edit.EditFragment
import com.torrator.scannerplus.pages.fragment.edit.EditPagePreviewAdapter

class EditPageChangeListener(
    val fragment: EditFragment
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageScrolled(index: Int, position: Float, offset: Int) {}

    /**
     * Pager and strip use the same index, so the strip's selection and scroll position follow the
     * selected page.
     */
    override fun onPageSelected(index: Int) {
        (fragment.documentPreviewRecyclerView.adapter as EditPagePreviewAdapter)
            .selectedPage.set(index)
        fragment.documentPreviewRecyclerView.smoothScrollToPosition(index)
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
