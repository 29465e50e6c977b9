/*
 * Shows one exchange rate into ARS. onCreate points the preferences at the app context and reads
 * the currency code and force flag from the launching intent. It then blocks until
 * CurrencyRepository returns the rate for one unit, and puts the result in a TextView.
 */
package app.currency

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import app.currency.core.Currency
import app.currency.core.preferences.CurrencyPreferences
import app.currency.repository.CurrencyRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the repository touches CurrencyPreferences, because its lateinit
        // context throws if it is read before being set.
        CurrencyPreferences.context = applicationContext
        val code = intent.getStringExtra("currency") ?: "USD"
        val rate = runBlocking(Dispatchers.IO) {
            // Amount 1.0 into ARS; when the force extra is missing it reads as false.
            CurrencyRepository().getCurrencyExchange(Currency(code), "ARS", 1.0, intent.getBooleanExtra("force", false))
        }
        setContentView(TextView(this).apply { text = "1 $code = $rate ARS" })
    }
}
