/*
 * Wraps one boolean as a Supplier that returns itself; instance carries AdConstants.flag.
 */
package flags

import config.AdConstants
import java.util.function.Supplier

class FlagSupplier(private val value: Boolean) : Supplier<FlagSupplier> {
    override fun get() = this

    fun flagValue() = value

    companion object {
        @JvmField
        val instance = FlagSupplier(AdConstants.flag)
    }
}
