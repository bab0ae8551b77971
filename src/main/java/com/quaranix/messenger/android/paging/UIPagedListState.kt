package com.quaranix.messenger.android.paging

/** What a paged list shows: loading until its first page, then its items or its empty state. */
enum class UIPagedListState { LOADING, EMPTY, LOADED }
