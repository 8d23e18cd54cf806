package com.torrator.scannerplus.pages.fragment.add_tag

/** The document's own tags, each with its remove button (nested types via SelectedTagAdapter). */
typealias RemovableTagAdapter = SelectedTagAdapter
