package config

object AdConstants {
    // The settings flag that FlagSupplier hands out.
    const val flag = true
}
