/*
 * Immutable settings parsed from a settings response: the app's endpoints and identity, retry
 * limits and feature switches, plus a version, a cache duration and the time the settings expire.
 */
package settings

data class AppSettings(
    val status: String,
    val url: String,
    val reportsUrl: String,
    val minidumpsUrl: String,
    val bundleId: String,
    val orgId: String,
    val updateRequired: Boolean,
    val reportUploadVariant: Int,
    val nativeReportUploadVariant: Int
)

data class RetryConfig(val maxRetries: Int, val retryDelaySeconds: Int)

data class FeatureSettings(val collectReports: Boolean, val collectAnrs: Boolean)

data class SettingsData(
    val expiresAtMillis: Long,
    val appData: AppSettings,
    val retryData: RetryConfig,
    val featureSettings: FeatureSettings,
    val settingsVersion: Int,
    val cacheDuration: Int
)
