package app.account

/** Noble tiers, lowest first; [label] is the tier name a user's nobleLevel carries. */
enum class NobleLevel(val label: String) {
    Knight("Knight"),
    Glory("Glory"),
    Legend("Legend"),
    Royal("Royal"),
    Temple("Temple"),
    Miracle("Miracle"),
}
