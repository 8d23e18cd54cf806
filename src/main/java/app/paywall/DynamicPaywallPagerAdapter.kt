/*
 * Supplies the pages of a swipeable paywall pager, one per entry in bigIcons, each showing a big
 * icon and a description with a small leading icon. The three lists are read at the same position,
 * so smallIcons and descriptions need at least as many entries as bigIcons.
 */
package app.paywall

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.torrator.scannerplus.R
import com.torrator.scannerplus.databinding.LayoutDynamicPaywallSwipeBinding

class DynamicPaywallPagerAdapter(
    private val context: Context,
    private val bigIcons: ArrayList<Int>,
    private val smallIcons: ArrayList<Int>,
    private val descriptions: ArrayList<String>,
    private val darkMode: Int) : PagerAdapter() {

    override fun getCount(): Int {
        return bigIcons.size
    }

    override fun isViewFromObject(view: View, item: Any): Boolean {
        // Pages are keyed by their own inflated view, the object instantiateItem returns.
        return view == item
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.layout_dynamic_paywall_swipe, container, false)
        LayoutDynamicPaywallSwipeBinding.bind(item).apply {
            // Only 0 gives black text on the light background; any other value, e.g. 1 or -1,
            // gives white text on the dark one.
            when (darkMode) {
                0 -> {
                    textviewDynamicPaywallSwipeDescription.setTextColor(ContextCompat.getColor(context, R.color.black))
                    textviewDynamicPaywallSwipeDescription.background = ContextCompat.getDrawable(context, R.drawable.shape_dynamic_paywall_swipe_description_bg)
                }
                else -> {
                    textviewDynamicPaywallSwipeDescription.setTextColor(ContextCompat.getColor(context, R.color.white))
                    textviewDynamicPaywallSwipeDescription.background = ContextCompat.getDrawable(context, R.drawable.shape_dynamic_paywall_swipe_description_dark_bg)
                }
            }
            imageviewDynamicPaywallSwipeBigIcon.setImageDrawable(ContextCompat.getDrawable(root.context, bigIcons[position]))
            // Zeros leave the top, right and bottom drawables empty.
            textviewDynamicPaywallSwipeDescription.setCompoundDrawablesWithIntrinsicBounds(smallIcons[position], 0,0,0)
            textviewDynamicPaywallSwipeDescription.text = descriptions[position]
        }
        // The page must be attached here; the pager only tracks the returned view.
        container.addView(item)
        return item
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
