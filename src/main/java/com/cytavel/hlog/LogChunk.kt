package com.cytavel.hlog

import java.io.DataInputStream
import java.io.EOFException
import java.io.File

/**
 * A sealed chunk of an HLog channel.
 */
class LogChunk(private val file: File) {

    /** The chunk's records, or null when it cannot be read. */
    fun getRecords(): List<ByteArray>? = try {
        val records = ArrayList<ByteArray>()
        DataInputStream(file.inputStream().buffered()).use { input ->
            while (true) {
                val length = try {
                    input.readInt()
                } catch (e: EOFException) {
                    break
                }
                records.add(ByteArray(length).also { input.readFully(it) })
            }
        }
        records
    } catch (e: Exception) {
        null
    }

    fun delete(): Boolean = file.delete()
}
