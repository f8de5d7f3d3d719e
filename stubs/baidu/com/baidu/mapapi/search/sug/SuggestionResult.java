// Stand-in for the Baidu map search SDK's suggestion result: the places whose names hold the keyword.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult extends SearchResult {
    ArrayList<SuggestionInfo> suggestions;

    /** An ArrayList, or null when nothing was found. */
    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
    }
}
