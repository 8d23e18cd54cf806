package app.edit.hide

/** The hide page's pre-draw sizing under the name HideFragment uses. */
typealias HideLayoutAction = HideOptionPreDrawTask
