/*
 * Returns an exchange rate for a currency, serving it from preferences while it is fresh and
 * otherwise asking the remote repository, which fetches and saves a new value. Freshness relies on
 * the stored rate and last-update time that the remote path writes, so a currency with no positive
 * stored rate is fetched remotely.
 */
package app.currency.repository

import app.currency.core.Currency
import app.currency.core.preferences.CurrencyPreferences
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger

internal class CurrencyRepository {
    private val logger = Logger.getLogger(CurrencyRepository::class.java.simpleName)

    private val preferences by lazy { CurrencyPreferences }

    private val cachedSource by lazy { CachedRateSource() }

    private val remoteRepository by lazy { CurrencyRemoteRepository() }

    suspend fun getCurrencyExchange(
        currencyFrom: Currency,
        currencyTo: String,
        amount: Double,
        force: Boolean
    ): ExchangeRate {
        val storedExchange = preferences.storedRate(currencyFrom)
        // The stored rate is reused until the configured number of hours has passed since the last update
        val canUseCached = !force && storedExchange > 0 && run {
            val lastUpdate = preferences.lastUpdate(currencyFrom)
            Date().time - lastUpdate.time < TimeUnit.HOURS.toMillis(preferences.updateFrequencyHours())
        }

        val exchange = if (canUseCached) {
            val cachedRate = cachedSource.preferences.storedRate(currencyFrom)
            // Only USD is rebuilt with its stored blue value, matching the blue-dollar result
            // whose blue value the remote path saves.
            val cachedExchange = if (currencyFrom.code.toUpperCase(Locale.ROOT) == "USD") {
                BlueDollarRate(cachedRate, cachedSource.preferences.blueDollarRate())
            } else {
                ExchangeRate(cachedRate)
            }
            cachedSource.logger.log(Level.INFO, "$amount $currencyFrom = $cachedExchange $currencyTo")

            cachedExchange
        } else {
            remoteRepository.getCurrencyExchange(currencyFrom, currencyTo, amount)
        }
        logger.log(Level.INFO, "$amount $currencyFrom = $exchange $currencyTo")

        return exchange
    }
}
