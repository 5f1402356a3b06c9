// Stand-in for the Baidu search SDK's suggestion result (com.baidu.mapapi.search.sug.SuggestionResult):
// place names completing the keyword, null when there are none.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
	}

	private final List<SuggestionInfo> suggestions;

	SuggestionResult(List<SuggestionInfo> suggestions) {
		this.suggestions = suggestions.isEmpty() ? null : suggestions;
		error = suggestions.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
