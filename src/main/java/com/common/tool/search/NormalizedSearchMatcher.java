/*
 * Matches a bean when its lowercased, accent-stripped title fits the trimmed, accent-stripped
 * query, delegating the comparison to SearchEngine's string overload.
 */
package com.common.tool.search;

import midevia.com.shipin.bean.BaseSearchBean;

public class NormalizedSearchMatcher<T extends BaseSearchBean> extends SearchEngine {
	@Override
	protected boolean matches(BaseSearchBean serachHelper,
			String queryString) {
		return super.matches(DiacriticsRemover.removeDiacritics(serachHelper.getTitle().toLowerCase()),
				DiacriticsRemover.removeDiacritics(queryString.trim()));
	}
}
