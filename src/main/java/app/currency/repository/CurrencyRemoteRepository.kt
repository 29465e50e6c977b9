/*
 * Fetches an exchange rate from a source chosen by the currency code, logs it, and saves it to
 * preferences. Each call stores the fetched value and the current time for the source currency,
 * plus the blue value when the result carries one, so the caller can later serve the rate without
 * fetching.
 */
package app.currency.repository

import androidx.core.content.edit
import app.currency.core.Currency
import app.currency.core.preferences.CurrencyPreferences
import java.util.Date
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger

internal class CurrencyRemoteRepository {
    private val logger = Logger.getLogger(CurrencyRemoteRepository::class.java.simpleName)

    private val fallbackSource by lazy { FallbackRateSource() }

    private val listedSource by lazy { ListedRateSource() }

    private val brlSource by lazy { BrlRateSource() }
    private val eurSource by lazy { EurRateSource() }
    private val usdSource by lazy { UsdRateSource() }
    private val uyuSource by lazy { UyuRateSource() }

    private val preferences by lazy { CurrencyPreferences }

    /**
     * These codes are checked only after the four dedicated ones. A code found here goes to the
     * listed source, and any other code goes to the fallback.
     */
    private val listedCodes = listOf(
        "VES",
        "STD",
        "LVL",
        "SHP",
        "GIP",
        "FKP",
        "SYP",
        "LTL",
        "YER",
        "WST",
        "MNT",
        "KPW",
        "ZMK"
    )

    suspend fun getCurrencyExchange(
        currencyFrom: Currency,
        currencyTo: String,
        amount: Double
    ): ExchangeRate {
        val currencyCode = currencyFrom.code
        // Matching ignores case, so "eur" still picks the EUR source, but fetchRate receives the
        // code in its original case.
        val rateSource: RateSource = when (currencyCode.toUpperCase(Locale.ROOT)) {
            "BRL" -> brlSource

            "EUR" -> eurSource

            "USD" -> usdSource

            "UYU" -> uyuSource

            in listedCodes -> listedSource

            else -> fallbackSource
        }

        val exchange = rateSource.fetchRate(currencyCode, currencyTo)
        logger.log(Level.INFO, "$amount ${currencyFrom.code} = $exchange $currencyTo")

        preferences.preferencesFor(currencyFrom).edit {
            putString("internet_exchange_rate", exchange.value.toString())
        }

        preferences.saveLastUpdate(Date(), currencyFrom)

        // Only blue-dollar results write this extra value. Other results leave the previously
        // saved blue value in place.
        if (exchange is BlueDollarRate) {
            preferences.blueDollarPreferences().edit {
                putFloat("blue_dollar_ars", exchange.blue.toFloat())
            }
        }

        return exchange
    }
}
