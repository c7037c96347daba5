/*
 * Keeps one in-memory blacklist for the whole process: setBlackList replaces its contents,
 * inBlackList tests a query against it and clear empties it.
 */
package com.cytavel.map.model.blacklist

object HLBlackList {

    private var blacklist: MutableList<BlackListItem> = ArrayList()

    fun clear() {
        blacklist.clear()
    }

    /**
     * Matches when appkey and method are equal. A blank businessIdentifier matches any query, and
     * an empty versions list matches any version. For example, versions ["1","2"] with query
     * version "3" returns false.
     */
    fun inBlackList(blackListQueryItem: BlackListQueryItem): Boolean {
        val result: MutableCollection<BlackListItem> = ArrayList()
        for (item: BlackListItem in blacklist) {
            if (item.appkey == blackListQueryItem.appkey
                && item.method == blackListQueryItem.method
                && (item.businessIdentifier.trim()
                    .isEmpty() || item.businessIdentifier == blackListQueryItem.businessIdentifier)
                && (item.versions.isEmpty() || item.versions.contains(blackListQueryItem.version))
            ) {
                result.add(item)
            }
        }
        return result.isNotEmpty()
    }

    /**
     * Clears the list and then copies into it, so the caller's list object is not kept.
     */
    fun setBlackList(blackList: List<BlackListItem>) {
        this.blacklist.clear()
        this.blacklist.addAll(blackList)
    }
}
