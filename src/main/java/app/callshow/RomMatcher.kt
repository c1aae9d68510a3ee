/*
 * Picks the first ROM entry in a JSON description whose conditions all hold on the current device,
 * and returns its "id", or -1 if none matches. findMatchingRomId reads the "roms" array and walks
 * the entries in order. For each entry, every condition reads a device value by key and compares
 * it with "v" using operator "c". Keys starting with "ro." are read through SystemProperties by
 * reflection, "SDK_INT" comes from the platform version, and other keys map to Build fields.
 */
package app.callshow

import android.os.Build
import java.lang.reflect.Method
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object RomMatcher {

    fun findMatchingRomId(romsJO: JSONObject): Int {
        try {
            val romsArray = romsJO.getJSONArray("roms")
            return matchRoms(romsArray)
        } catch (t: Throwable) {
            return -1
        }
    }

    private fun matchRoms(romsArray: JSONArray): Int {
        val length = romsArray.length()
        for (i in 0 until length) {
            // This call sits outside the try, so a non-object element escapes to
            // findMatchingRomId's catch and makes the whole lookup return -1.
            val romObj = romsArray.getJSONObject(i)
            try {
                val romId = romObj.getInt("id")
                val conditions = romObj.getJSONArray("conditions")
                // An entry with an empty conditions array never matches. A malformed entry is
                // swallowed by the catch, and the loop moves on to the next one.
                if (conditions.length() > 0 && allConditionsMet(conditions)) {
                    return romId
                }
            } catch (e: Exception) {
            }
        }
        return -1
    }

    private fun allConditionsMet(conditions: JSONArray): Boolean {
        return try {
            val length = conditions.length()
            for (i in 0 until length) {
                val condObj = conditions.getJSONObject(i)
                val key = condObj.getString("k")
                val expected = condObj.getString("v")
                val operator = condObj.getString("c")
                // Stops at the first failing condition. A missing "k", "v" or "c" key throws,
                // which makes the whole set false.
                if (!checkCondition(key, expected, operator)) return false
            }
            true
        } catch (t: Throwable) {
            false
        }
    }

    private fun checkCondition(key: String, expected: String, operator: String): Boolean {
        val actual = when {
            // "ro." is tested first, so any system-property key wins here. SDK_INT is answered
            // directly, so getBuildProperty's own SDK_INT branch is not reached from this path.
            key.startsWith("ro.") -> getSystemProperty(key)
            key == "SDK_INT" -> Build.VERSION.SDK_INT.toString()
            else -> getBuildProperty(key)
        }
        return compareValues(expected, actual, operator)
    }

    // Compares the device's actual value against the expected one using the operator
    private fun compareValues(expected: String, actual: String, operator: String): Boolean {
        // An empty device value, such as an unset property, never matches, even with "!=".
        if (expected.isEmpty() || actual.isEmpty() || operator.isEmpty()) return false

        val lowerExpected = expected.lowercase(Locale.getDefault())
        val lowerActual = actual.lowercase(Locale.getDefault())

        return when {
            // Comparisons are lexicographic on lowercased strings, not numeric. For example,
            // actual "9" > expected "10" is true because '9' sorts after '1'.
            operator.equals(">", ignoreCase = true) -> lowerActual > lowerExpected
            operator.equals("<", ignoreCase = true) -> lowerActual < lowerExpected
            operator.equals("==", ignoreCase = true) -> lowerActual == lowerExpected
            operator.equals(">=", ignoreCase = true) -> lowerActual >= lowerExpected
            operator.equals("<=", ignoreCase = true) -> lowerActual <= lowerExpected
            operator.equals("!=", ignoreCase = true) -> lowerActual != lowerExpected
            operator.equals("*", ignoreCase = true) -> lowerActual.contains(lowerExpected)
            operator.equals("^", ignoreCase = true) -> lowerActual.startsWith(lowerExpected)
            operator.equals("$", ignoreCase = true) -> lowerActual.endsWith(lowerExpected)
            else -> false
        }
    }

    private fun getSystemProperty(key: String): String {
        if (!key.startsWith("ro.")) return ""
        var method: Method? = null
        try {
            val propClass = Class.forName("android.os.SystemProperties")
            method = propClass.getDeclaredMethod("get", String::class.java)
            // If creating the instance or invoking the method throws after the method was found,
            // the catch retries with a null receiver. Reflection accepts a null receiver for a
            // static method.
            val instance = propClass.newInstance()
            return method.invoke(instance, key) as String
        } catch (t: Throwable) {
            if (method != null) {
                try {
                    return method.invoke(null, key) as String
                } catch (t2: Throwable) {
                    // игнорируем
                }
            }
        }
        // Returns "" when the class or method cannot be resolved, and compareValues treats that as
        // no match.
        return ""
    }

    private fun getBuildProperty(key: String): String {
        if (key.isEmpty()) return ""
        // Unknown keys yield "", so conditions on them always fail.
        return when (key) {
            "DISPLAY" -> Build.DISPLAY
            "SDK_INT" -> try {
                Build.VERSION.SDK_INT.toString()
            } catch (e: Exception) {
                return ""
            }
            "ID" -> Build.ID
            "BRAND" -> Build.BRAND
            "MANUFACTURER" -> Build.MANUFACTURER
            "PRODUCT" -> Build.PRODUCT
            "RELEASE" -> Build.VERSION.RELEASE
            "DEVICE" -> Build.DEVICE
            else -> ""
        }
    }
}
