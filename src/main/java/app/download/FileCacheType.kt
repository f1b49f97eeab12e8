/*
 * Lists file-cache categories, each tied to a fixed directory name.
 */
package app.download

enum class FileCacheType(val path: String) {
    Effects("effects_file_cache"),
    Sound("sound_file_cache"),
    Common("common_file_cache"),
    Mini("mini_program")
}
