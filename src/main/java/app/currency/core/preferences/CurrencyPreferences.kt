/*
 * Names the SharedPreferences files the app uses: one settings file, one file per currency code
 * holding its stored rate and last update time, and one file for the blue dollar rate. Every
 * function here needs context set first.
 */
package app.currency.core.preferences

import android.content.Context
import androidx.core.content.edit
import app.currency.core.Currency
import java.util.Date

object CurrencyPreferences {
    lateinit var context: Context

    private fun file(name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun settings() = file("settings")

    fun preferencesFor(currency: Currency) = file(currency.code)

    /**
     * The rate is stored as a string, and a missing key reads as 0.0.
     */
    fun storedRate(currency: Currency) = preferencesFor(currency).getString("internet_exchange_rate", "0")!!.toDouble()

    fun saveLastUpdate(date: Date, currency: Currency) = preferencesFor(currency).edit { putLong("last_update", date.time) }

    /**
     * A missing time gives Date(0), older than any real update.
     */
    fun lastUpdate(currency: Currency) = Date(preferencesFor(currency).getLong("last_update", 0))

    fun blueDollarPreferences() = file("blue_dollar")

    /**
     * The value is kept as a Float and widened to Double.
     */
    fun blueDollarRate() = blueDollarPreferences().getFloat("blue_dollar_ars", 0f).toDouble()

    fun updateFrequencyHours() = settings().getLong("update_frequency_hours", 6)

    fun ratesAddress() = settings().getString("rates_address", "http://localhost:8080")
}
