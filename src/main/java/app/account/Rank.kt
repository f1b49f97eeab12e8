/*
 * Maps a nullable string to the NobleLevel whose label matches it exactly, for example Glory's
 * label to Glory; null or unmatched text gives null.
 */
package app.account

fun String?.findRankByName(): NobleLevel? = when (this) {
    NobleLevel.Knight.label -> {
        NobleLevel.Knight
    }

    NobleLevel.Glory.label -> {
        NobleLevel.Glory
    }

    NobleLevel.Legend.label -> {
        NobleLevel.Legend
    }

    NobleLevel.Royal.label -> {
        NobleLevel.Royal
    }

    NobleLevel.Temple.label -> {
        NobleLevel.Temple
    }

    NobleLevel.Miracle.label -> {
        NobleLevel.Miracle
    }

    else -> {
        null
    }
}
