/*
 * Callback InnTagView fires with the tapped TagItem, whose view field is already set.
 */
package com.common.tool.search;

public interface OnTagClickListener {
    void onTagClick(TagItem tagItem);
}
