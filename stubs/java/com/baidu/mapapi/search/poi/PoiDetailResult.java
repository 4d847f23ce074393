package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's PoiDetailResult (a type in OnGetPoiSearchResultListener; detail
 * searches are not made).
 */
public class PoiDetailResult extends SearchResult {
}
