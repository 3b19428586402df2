/* Stand-in for the Baidu search SDK's IndoorRouteResult (not served by any registry): no such search is
   made here, so it holds nothing. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
