/*
 * Pairs the parsed task entity with the typed data fetched for it; both start as null.
 */
package com.cytavel.taskcenter.loader

import com.cytavel.taskcenter.service.response.HBTaskEntity

class LoadResult<T> {
    var entity: HBTaskEntity? = null
    var result: T? = null
}
