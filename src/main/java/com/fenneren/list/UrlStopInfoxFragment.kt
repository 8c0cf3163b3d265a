package com.fenneren.list

/**
 * Base of the lists read from a URL; the list itself is AbstractListFragment's.
 */
abstract class UrlStopInfoxFragment : AbstractListFragment()
