package util

/**
 * Stand-in: the app keeps its ad unit prefix and service key encrypted, and their decoder is not
 * part of this code. The hidden values stay hidden: decrypt hands the value on as it is.
 */
class StringCipher {
    fun decrypt(value: String?): String = value ?: ""

    companion object {
        @JvmStatic
        fun instance() = StringCipher()
    }
}
