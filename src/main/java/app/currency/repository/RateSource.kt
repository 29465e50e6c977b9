/*
 * Fetches rates over HTTP. Each RateSource subclass fixes a path segment, and fetchRate asks
 * ratesAddress/<source>/<from>/<to> for a reply of two space-separated numbers. Only the usd
 * source keeps the second number, as a BlueDollarRate.
 */
package app.currency.repository

import app.currency.core.preferences.CurrencyPreferences
import java.net.URL
import java.util.logging.Logger

open class ExchangeRate(val value: Double) {
    override fun toString() = "$value"
}

class BlueDollarRate(value: Double, val blue: Double) : ExchangeRate(value) {
    override fun toString() = "$value (blue $blue)"
}

class CachedRateSource {
    val preferences = CurrencyPreferences

    val logger = Logger.getLogger(CachedRateSource::class.java.simpleName)
}

open class RateSource(private val source: String, private val withBlue: Boolean = false) {
    suspend fun fetchRate(currencyCode: String, currencyTo: String): ExchangeRate {
        // Both numbers are parsed even when withBlue is false, and a reply with fewer than two
        // numbers throws. For example, "2000.0 2400.0" gives rate 2000.0 and blue 2400.0.
        val (rate, blue) = URL("${CurrencyPreferences.ratesAddress()}/$source/$currencyCode/$currencyTo").readText().split(" ").map { it.toDouble() }
        return if (withBlue) BlueDollarRate(rate, blue) else ExchangeRate(rate)
    }
}

class BrlRateSource : RateSource("brl")
class EurRateSource : RateSource("eur")
class UsdRateSource : RateSource("usd", true)
class UyuRateSource : RateSource("uyu")
class ListedRateSource : RateSource("listed")
class FallbackRateSource : RateSource("fallback")
