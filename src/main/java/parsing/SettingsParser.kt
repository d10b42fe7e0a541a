/*
 * Turns a settings JSON object, together with its request, into SettingsData.
 */
package parsing

import core.SettingsRequest
import org.json.JSONObject
import settings.SettingsData

interface SettingsParser {
    fun parseSettings(request: SettingsRequest?, json: JSONObject): SettingsData
}
