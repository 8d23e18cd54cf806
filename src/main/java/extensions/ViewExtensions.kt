package extensions

import android.view.View
import app.prefs.ViewUtils

/**
 * Gives a placed overlay's border the drawable that suits the zoom [factor] (thinner when zoomed
 * in), as [ViewUtils.setSignatureBorder] does.
 */
fun View.scaleBorder(factor: Float) = ViewUtils.setSignatureBorder(this, factor)
