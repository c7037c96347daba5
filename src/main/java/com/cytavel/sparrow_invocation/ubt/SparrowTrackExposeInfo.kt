/*
 * Exposure-tracking fields, all strings, each starting out empty.
 */
package com.cytavel.sparrow_invocation.ubt

class SparrowTrackExposeInfo{
    var categoryId = ""
    var pageId = ""
    var moduleId = ""
    var contentId = ""
    var exposureTimes = ""
}
