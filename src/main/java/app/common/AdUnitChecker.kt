package app.common

object AdUnitChecker {
    /**
     * True for a non-empty string: an ad unit id, topic, path or colour that can be used.
     */
    @JvmStatic
    fun isValid(value: String?): Boolean = !value.isNullOrEmpty()
}
