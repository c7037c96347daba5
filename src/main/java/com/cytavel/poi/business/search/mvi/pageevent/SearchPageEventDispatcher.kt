/*
 * Specialises the generic page-event dispatcher to SearchPageEvent and adds no members of its own.
 */
package com.cytavel.poi.business.search.mvi.pageevent

import com.cytavel.mvi.core.PageEventDispatcher

class SearchPageEventDispatcher: PageEventDispatcher<SearchPageEvent>()
