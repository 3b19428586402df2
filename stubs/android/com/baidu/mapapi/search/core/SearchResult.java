/* Stand-in for the Baidu search SDK's SearchResult (not served by any registry): the base of search
   answers, with the error code. */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR, PERMISSION_UNFINISHED
    }

    public ERRORNO error;
}
