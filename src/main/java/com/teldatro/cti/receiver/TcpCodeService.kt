package com.teldatro.cti.receiver

/**
 * The TCP channel's notice codes that carry CTI events, as a module declares them (found through
 * the router): codes it adds, and codes it takes out again.
 */
interface TcpCodeService {
    fun addTcpCodes(): Collection<Int>

    fun removeTcpCodes(): Collection<Int>
}
