package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's PoiIndoorResult (a type in OnGetPoiSearchResultListener; indoor
 * searches are not made).
 */
public class PoiIndoorResult extends SearchResult {
}
