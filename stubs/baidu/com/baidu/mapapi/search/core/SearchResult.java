// Stand-in for the search SDK's result base (not the SDK).
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO { NO_ERROR }

	public ERRORNO error;
}
