/*
 * Anything that can hand out a settings value of any type.
 */
package config

interface SettingsSource {
    fun getSettings(): Any?
}
