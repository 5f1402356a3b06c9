// Stand-in for the Baidu search SDK's POI detail result (com.baidu.mapapi.search.poi.PoiDetailResult):
// only the error code is read.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

	PoiDetailResult(boolean found) {
		error = found ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
	}
}
