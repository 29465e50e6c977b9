/*
 * Wraps a currency code; toString gives the bare code, and equality stays by identity.
 */
package app.currency.core

class Currency(val code: String) {
    override fun toString() = code
}
