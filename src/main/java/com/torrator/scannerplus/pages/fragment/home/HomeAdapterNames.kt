package com.torrator.scannerplus.pages.fragment.home

/*
 * The home controllers name three adapters by their role; these are the adapters under those
 * names. (Nested types are reached through the adapters' own names.)
 */

/** The folder detail list: the documents of the open folder. */
typealias FolderDetailAdapter = DocumentListAdapter

/** The search results: documents and folders. */
typealias SearchAdapter = HomeAdapter2

/** The tag chips of the search screen. */
typealias SearchTagRecyclerAdapter = TagListAdapter
