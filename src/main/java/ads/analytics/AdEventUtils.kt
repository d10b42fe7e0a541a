/*
 * Builds ad analytics event payloads, formats dates, reads offline-signal data from SQLite, and
 * parses a settings JSON object, all from one class that also implements several settings and
 * error interfaces. logAdCall and logAdShow each rebuild the full parameter bundle through
 * buildAnalyticsBundle and log it to Firebase Analytics under a placement-specific event name.
 * That bundle draws on the app name resources, the installer package, the package version and the
 * release market stored in PrefStore. getStatisticValue and getLastSuccessfulRequestTime both read
 * through queryStatistic and close the cursor it returns. parseSettings turns settings JSON into a
 * SettingsData that holds app, retry and feature parts and an expiry time.
 */
package ads.analytics

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle

import com.google.protobuf.InvalidProtocolBufferException
import com.google.firebase.analytics.FirebaseAnalytics

import config.SettingsSource

import core.Closeable
import core.DefaultHandler
import core.ErrorListener
import core.ErrorSampler
import core.ProtoParser
import core.RetryPolicy
import core.SettingsRequest
import core.ValueHolder

import com.google.firebase.crashlytics.FirebaseCrashlytics

import flags.FlagSupplier

import java.lang.reflect.Field
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Objects
import java.util.regex.Pattern

import kr.co.dortanix.neoface.R


import app.data.PrefStore

import org.json.JSONObject

import parsing.SettingsParser

import settings.AppSettings
import settings.FeatureSettings
import settings.RetryConfig
import settings.SettingsData

import app.util.Logger
import util.InstallerInfo

class AdEventUtils() : SettingsSource, ErrorListener, ValueHolder, SettingsParser, ErrorSampler {

    companion object {
        /**
         * fallbackInstance and instance are two distinct objects, both created eagerly when the
         * companion is first loaded; the class declares no fields of its own.
         */
        @JvmField
        val fallbackInstance = AdEventUtils()
        @JvmField
        val instance = AdEventUtils()
        @JvmField
        val defaultHandler = DefaultHandler(0)
        @JvmField
        val retryPolicy = RetryPolicy(3)

        /**
         * Builds a bundle of app, OS version, app version and release market values.
         *
         * @param context Context
         * @return Bundle
         */
        @JvmStatic
        fun buildAnalyticsBundle(context: Context): Bundle {
            // get the application context
            val application_context = context.getApplicationContext();

            /*
             * get the installer package name
             */
            var installer_pkg = InstallerInfo.get(application_context).installerPackageName

            /*
             * replace periods with underscores
             */
            val pkg = Pattern.compile("\\.")
            // Every period becomes an underscore, so an installer name such as a.b.c turns into
            // a_b_c before it is joined into APP_NAME_RELEASE_MARKET_INSTALLPKG below.
            val replace = pkg.matcher(installer_pkg);
            installer_pkg = replace.replaceAll("_");

            var bundle = Bundle()
            bundle.putString("APP_NAME", application_context.getString(R.string.app_name));

            // APP_NAME_OS_VERSION
            val apptoVer = StringBuilder().apply {
                append(application_context.getString(R.string.app_name))
                append("_")
                append(android.os.Build.VERSION.RELEASE)
                append("_(")
                append(android.os.Build.VERSION.SDK_INT)
                append("_")
            }

            // look up the name of the VERSION_CODES constant matching the running SDK level
            val fields: Array<Field> = Build.VERSION_CODES::class.java.fields
            // Stays Unknown when no VERSION_CODES constant equals the running SDK level.
            var osCodeName = "Unknown";

            for (field in fields) {
                val fieldName = field.name
                var fieldValue = -1
                try {
                    // The VERSION_CODES constants are static, so the receiver object passed here
                    // is ignored; if any exception is thrown, fieldValue stays -1, which equals no
                    // SDK level, so osCodeName is left unchanged.
                    fieldValue = field.getInt(Any())
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // If several constants share the running level, the one visited last wins, and
                // reflection returns fields in no guaranteed order.
                if (fieldValue.equals(android.os.Build.VERSION.SDK_INT)) {
                    osCodeName = fieldName
                }
            }
            Logger.log("osCodeName=" + osCodeName)
            // Closes the value begun above: with app name Foo, release 13 and level 33, the result
            // is Foo_13_(33_ followed by the matched constant name and a closing parenthesis.
            apptoVer.append(osCodeName)
            apptoVer.append(')')
            bundle.putString("APP_NAME_OS_VERSION", apptoVer.toString())

            // APP_NAME_APP_VERSION
            val apptoAppver = StringBuilder().apply {
                append(application_context.getString(R.string.app_name))
                append("_")
            }

            // query the package info for the app's version name
            val info = InstallerInfo.get(application_context)
            var currentVersion: String? = null
            try {
                // On failure the exception goes to Crashlytics and currentVersion stays null,
                // which the append below writes as the text null.
                currentVersion = info.packageManager.getPackageInfo(info.context.getPackageName(), 0).versionName
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
            apptoAppver.append(currentVersion)

            bundle.putString("APP_NAME_APP_VERSION", apptoAppver.toString());


            bundle.putString("APP_NAME_FCM", application_context.getString(R.string.app_name_fcm));
            // The release market is read from PrefStore again for each of the five keys that use
            // it, rather than being cached in a local value.
            bundle.putString("APP_RELEASE_MARKET", PrefStore.getInstance(application_context).releaseMarket)

            bundle.putString("APP_NAME_APP_RELEASE_MARKET", application_context.getString(R.string.app_name) + "_" + PrefStore.getInstance(application_context).releaseMarket)
            bundle.putString("APP_RELEASE_MARKET_APP_NAME", PrefStore.getInstance(application_context).releaseMarket + "_" + application_context.getString(R.string.app_name))
            bundle.putString("APP_NAME_RELEASE_MARKET_INSTALLPKG", application_context.getString(R.string.app_name) + "_" + PrefStore.getInstance(application_context).releaseMarket + "_" + installer_pkg)
            bundle.putString("ad_platform", PrefStore.getInstance(application_context).releaseMarket + "_" + application_context.getString(R.string.app_name))


            return bundle
        }

        @JvmStatic
        fun logAdCall(context: Context, placement: String?) {
            var analytics = FirebaseAnalytics.getInstance(context.applicationContext);

            // The placement is appended directly to the event name, so a null placement produces
            // the name AdCallnull.
            analytics.logEvent("AdCall" + placement, buildAnalyticsBundle(context));

        }

        @JvmStatic
        fun logAdShow(context: Context, placement: String?) {
            var analytics = FirebaseAnalytics.getInstance(context.applicationContext);

            // Same bundle as logAdCall; only the event name prefix differs.
            analytics.logEvent("AdShow" + placement, buildAnalyticsBundle(context));

        }

        @JvmStatic
        fun createDateFormat(dateStyle: Int, timeStyle: Int): DateFormat {
            // The date part and the time part are each chosen from one of the DateFormat style
            // constants, and any other value throws; for example, MEDIUM and SHORT give the
            // pattern MMM d, yyyy h:mm a.
            val pattern: String =
                StringBuilder().append(when (dateStyle) {
                    DateFormat.FULL -> "EEEE, MMMM d, yyyy"
                    DateFormat.LONG -> "MMMM d, yyyy"
                    DateFormat.MEDIUM -> "MMM d, yyyy"
                    DateFormat.SHORT -> "M/d/yy"
                    else -> throw IllegalArgumentException("Unknown DateFormat style: $dateStyle")
                }).append(" ").append(
                    when (timeStyle) {
                        // LONG and FULL share one time pattern, which is the only one that
                        // includes the time zone.
                        DateFormat.LONG, DateFormat.FULL -> "h:mm:ss a z"
                        DateFormat.MEDIUM -> "h:mm:ss a"
                        DateFormat.SHORT -> "h:mm a"
                        else -> throw IllegalArgumentException("Unknown DateFormat style: $timeStyle")
                    }
                ).toString()

            //construct the SDF object passing it the pattern and Locale.US
            return SimpleDateFormat(pattern, Locale.US)
        }

        @JvmStatic
        fun getStatisticValue(db: SQLiteDatabase, statisticType: Int): Int {
            val cursor = queryStatistic(db, statisticType)
            var value = 0
            // An empty result yields 0; when rows exist, only the first one is read.
            if (cursor.getCount() > 0) {
                cursor.moveToNext()
                value = cursor.getInt(cursor.getColumnIndexOrThrow("value"))
            }
            cursor.close()
            return value
        }

        @JvmStatic
        fun getLastSuccessfulRequestTime(db: SQLiteDatabase): Long {
            // Passes 2, which queryStatistic maps to last_successful_request_time through its else
            // branch; the result is 0 when no row exists.
            val cursor = queryStatistic(db, 2)
            var value = 0L
            if (cursor.getCount() > 0) {
                cursor.moveToNext()
                value = cursor.getLong(cursor.getColumnIndexOrThrow("value"))
            }
            cursor.close()
            return value
        }

        @JvmStatic
        fun isAndroidProject(): Boolean {
            // Requires an exact match with the java.vendor property; a missing property gives
            // false.
            return "The Android Project" == System.getProperty("java.vendor")
        }

        /**
         * Gets all available offline signals from the database.
         *
         * @param db The database.
         * @return The deserialized signals.
         */
        @JvmStatic
        fun loadOfflineSignals(db: SQLiteDatabase): ArrayList<Any> {
            val contents = ArrayList<Any>()
            // No orderBy is given, so the order of the returned signals follows whatever order the
            // query yields.
            val cursor =
                db.query(
                    "offline_signal_contents",
                    arrayOf("serialized_proto_data"),
                    null,  /* selection */
                    null,  /* selectionArgs */
                    null,  /* groupBy */
                    null,  /* having */
                    null /* orderBy */
                )
            while (cursor.moveToNext()) {
                val serializedProtoData =
                    cursor.getBlob(cursor.getColumnIndexOrThrow("serialized_proto_data"))
                try {
                    // Rows whose blob fails to parse are logged and skipped, so the returned list
                    // holds only the entries that parsed successfully.
                    contents.add(ProtoParser.parseFrom(serializedProtoData))
                } catch (e: InvalidProtocolBufferException) {
                    // Skip entries that cannot be deserialized.
                    Logger.log("Unable to deserialize proto from offline signals database:")
                    Logger.log(e.message)
                }
            }
            cursor.close()
            return contents
        }

        @JvmStatic
        fun queryStatistic(db: SQLiteDatabase, statisticType: Int): Cursor {
            val projection = arrayOf("value")

            // Which row to match
            val statisticName = when (statisticType) {
                0 -> "failed_requests"
                1 -> "total_requests"
                else -> "last_successful_request_time"
            }
            val selection = "statistic_name = ?"
            val selectionArgs = arrayOf(statisticName)

            // The cursor is returned open, and the caller must close it, as both statistic readers
            // do.
            return db.query(
                "offline_signal_statistics",
                projection,
                selection,
                selectionArgs,
                null,  /* groupBy */
                null,  /* having */
                null /* orderBy */
            )
        }
    }

    /**
     * settings must implement Closeable; any other value, including null, makes the cast throw
     * before close is reached.
     */
    override fun dispose(settings: Any?) {
        (settings as Closeable).close()
    }

    override fun onError(error: Throwable?, message: String?) {
    }

    override fun onErrorSampled(error: Throwable?, message: String?, rate: Float) {
    }

    override fun getSettings(): Any? {
        // Returns the flag value taken from the shared FlagSupplier instance at each call.
        return FlagSupplier.instance.get().flagValue()
    }

    override fun parseSettings(request: SettingsRequest?, json: JSONObject): SettingsData {
        // Missing keys default to settings_version 0 and a cache_duration of 3600 seconds.
        val settingsVersion = json.optInt("settings_version", 0)
        var cacheDuration = json.optInt("cache_duration", 3600)
        // The fabric, app and features objects, together with status, bundle_id and org_id, are
        // required; getJSONObject and getString throw JSONException if any of them is absent.
        val fabricJson: JSONObject = json.getJSONObject("fabric")
        val appJson: JSONObject = json.getJSONObject("app")
        val status = appJson.getString("status")
        val isNewApp = "new" == status
        val bundleId = fabricJson.getString("bundle_id")
        val orgId = fabricJson.getString("org_id")
        // A new app gets the base URL without an id, while every other status gets the URL with
        // bundle_id appended.
        val url = if (isNewApp)
            "https://update.crashlytics.com/spi/v1/platforms/android/apps"
        else
            String.format(Locale.US, "https://update.crashlytics.com/spi/v1/platforms/android/apps/%s", bundleId)
        val reportsUrl = String.format(
            Locale.US, "https://reports.crashlytics.com/spi/v1/platforms/android/apps/%s/reports",
            bundleId
        )
        val minidumpsUrl = String.format(
            Locale.US, "https://reports.crashlytics.com/sdk-api/v1/platforms/android/apps/%s/minidumps",
            bundleId
        )
        // Missing upload flags default to false, and missing upload variants default to 0.
        val updateRequired =
            appJson.optBoolean("update_required", false)
        val reportUploadVariant =
            appJson.optInt("report_upload_variant", 0)
        val nativeReportUploadVariant =
            appJson.optInt("native_report_upload_variant", 0)
        val appData = AppSettings(
            status,
            url,
            reportsUrl,
            minidumpsUrl,
            bundleId,
            orgId,
            updateRequired,
            reportUploadVariant,
            nativeReportUploadVariant
        )

        // The retry values are fixed here and are not read from the JSON.
        val retryData = RetryConfig(8, 4)

        val featureJson: JSONObject = json.getJSONObject("features")
        // If the keys are absent, report collection defaults to on and ANR collection defaults to
        // off.
        val featureSettings = FeatureSettings(
            featureJson.optBoolean("collect_reports", true),
            featureJson.optBoolean("collect_anrs", false)
        )

        // A present expires_at is used exactly as given; otherwise the expiry is the cache
        // duration in seconds converted to milliseconds and added to the current time, so 3600
        // gives now plus 3,600,000 ms.
        val expiresAtMillis =
            if (json.has("expires_at")) json.optLong(
                "expires_at"
            ) else {
                // This check only runs when "expires_at" is absent, and it throws if request is
                // null.
                Objects.requireNonNull(request)
                1000L * cacheDuration + System.currentTimeMillis()
            }

        // The cache duration is passed on unchanged alongside the computed expiry.
        return SettingsData(
            expiresAtMillis,
            appData,
            retryData,
            featureSettings,
            settingsVersion,
            cacheDuration
        )
    }
}
