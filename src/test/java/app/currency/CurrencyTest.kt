/*
 * Robolectric tests that launch MainActivity against a local RateServer. They check the shown text
 * and count the requests that reach the server, which tells fresh fetches apart from stored rates.
 * JUnit makes a new instance per test, so each test gets its own server with empty paths.
 */
package app.currency

import RateServer
import android.content.Intent
import android.widget.TextView
import androidx.core.content.edit
import app.currency.core.Currency
import app.currency.core.preferences.CurrencyPreferences
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class CurrencyTest {
    /**
     * Rates are in units per dollar. For example, EUR to ARS answers 1000/0.5 = 2000.0 and blue
     * 1200/0.5 = 2400.0.
     */
    private val server = RateServer(mapOf("USD" to 1.0, "ARS" to 1e3, "EUR" to .5, "BRL" to 5.0, "UYU" to 4.0, "VES" to 8.0, "JPY" to 2.0), 1200.0)

    init {
        // The context must be set before settings() is called.
        CurrencyPreferences.context = RuntimeEnvironment.getApplication()
        CurrencyPreferences.settings().edit { putString("rates_address", server.address) }
    }

    /**
     * A null code leaves the extra null, so MainActivity falls back to USD.
     */
    private fun show(code: String?, force: Boolean = false): CharSequence {
        val intent = Intent().putExtra("currency", code).putExtra("force", force)
        return (Shadows.shadowOf(Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()).contentView as TextView).text
    }

    @Test
    fun startsMainActivity() {
        assertEquals("1 EUR = 2000.0 ARS", show("EUR").also(::println))
        assertEquals("1 USD = 1000.0 (blue 1200.0) ARS", show(null).also(::println))
    }

    @Test
    fun fetchesEachSourceOnceAndStores() {
        // Lowercase codes still resolve because the server uppercases the path before lookup. The
        // second show of each code must match the first without a new request.
        for ((code, source) in listOf("USD" to "usd", "brl" to "brl", "EUR" to "eur", "uyu" to "uyu", "ves" to "listed", "JPY" to "fallback")) {
            assertEquals(show(code), show(code))
            assertEquals("/$source/$code/ARS", server.paths.last())
        }
        assertEquals(6, server.paths.size)
    }

    @Test
    fun fetchesAgainWhenForcedOutdatedOrZero() {
        val usd = Currency("USD")
        show("USD")
        show("USD", true)
        // Six hours is the default update frequency, so a save this old must count as outdated.
        CurrencyPreferences.saveLastUpdate(Date(Date().time - 6 * 3600_000), usd)
        show("USD")
        // A stored rate of "0" must also trigger a fetch, making four requests in all.
        CurrencyPreferences.preferencesFor(usd).edit { putString("internet_exchange_rate", "0") }
        show("USD")
        assertEquals(4, server.paths.size)
    }
}
