package app.currency.core

class Currency(val code: String)
