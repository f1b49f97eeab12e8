/*
 * Names cache directory categories, each mapped to a fixed folder name.
 */
package app.filecache

enum class CacheDir(val path: String) {
    Gift("gift_file_cache"),
    Common("common_file_cache")
}
