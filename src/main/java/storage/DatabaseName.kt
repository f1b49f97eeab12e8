package storage

/**
 * The user id as it goes into a database file name: characters a file name can't hold become '_'.
 */
fun String.toDatabaseSuffix(): String = replace(Regex("[^A-Za-z0-9_-]"), "_")
