/*
 * Holds per-unit ad cache counters plus a comma-joined string of integer indexes, filled from an
 * AdCacheSource, from explicit values or from a key alone, and flattens them into ContentValues
 * where only the unit key passes through the companion's reversible byte encoding.
 */
package app.callshow

import android.content.ContentValues
import android.text.TextUtils
import android.util.Base64

/**
 * 广告缓存条目。
 */
class AdCacheEntry {

    companion object CacheCodec {
        /**
         * XORs each byte in place with one fixed constant and returns the same array; applying it
         * twice restores the input, so decode reverses encode.
         */
        private fun xorBytes(data: ByteArray): ByteArray {
            for (i in data.indices) {
                data[i] = (data[i].toInt() xor 0x23).toByte()
            }
            return data
        }

        fun encode(plain: String): String =
            Base64.encodeToString(xorBytes(plain.toByteArray(Charsets.UTF_8)), Base64.DEFAULT)

        fun decode(encoded: String): String =
            String(xorBytes(Base64.decode(encoded, Base64.DEFAULT)), Charsets.UTF_8)
    }

    var count = 0

    var impressions = 0

    var expireTime: Long = 0

    private var indexes = ""

    var lastShownTime: Long = 0

    val unitKey: String

    constructor(entry: AdCacheSource) {
        unitKey = entry.unitKey()
        count = entry.count()
        impressions = entry.impressions()
        expireTime = entry.expireTime()
        // Entries 3 and 5 become "3,5"; lastShownTime is not read from the source and stays 0.
        val len = entry.indexesLength()
        val builder = StringBuilder()
        for (i in 0 until len) {
            if (builder.isNotEmpty()) builder.append(",")
            builder.append(entry.indexes(i))
        }
        indexes = builder.toString()
    }

    constructor(unitKey: String, count: Int, indexes: String, lastShownTime: Long, impressions: Int) {
        this.unitKey = unitKey
        this.count = count
        this.indexes = indexes
        this.lastShownTime = lastShownTime
        this.impressions = impressions
    }

    constructor(unitKey: String) {
        this.unitKey = unitKey
        this.indexes = ""
    }

    fun toContentValues(): ContentValues {
        return ContentValues().apply {
            put("m_n", encode(unitKey))
            put("c3", count)
            put("d", indexes)
            put("l_s_t", lastShownTime)
            put("m_i", impressions)
        }
    }

    fun parseIndexes(): IntArray? {
        if (TextUtils.isEmpty(indexes)) return null
        // An empty piece left by a trailing comma is dropped; any other non-numeric piece makes
        // toInt throw NumberFormatException.
        return indexes.split(",").dropLastWhile { it.isEmpty() }.map { it.toInt() }.toIntArray()
    }
}
