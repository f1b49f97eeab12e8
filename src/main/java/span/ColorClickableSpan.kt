package span

/** The same span under the name the danmu spans use. */
typealias ColorClickableSpan = ClickableColorSpan
