package util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateProvider {
    /**
     * Today as yyyyMMdd, the form the install date is stored in.
     */
    fun current(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

    companion object {
        @JvmStatic
        fun instance() = DateProvider()
    }
}
