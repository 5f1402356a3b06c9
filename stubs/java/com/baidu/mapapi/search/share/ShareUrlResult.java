// Stand-in for the Baidu search SDK's share-URL result (com.baidu.mapapi.search.share.ShareUrlResult):
// whether the place asked exists (the project reads nothing else).
package com.baidu.mapapi.search.share;

import com.baidu.mapapi.search.core.SearchResult;

public class ShareUrlResult extends SearchResult {

	ShareUrlResult(boolean found) {
		error = found ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
	}
}
