/*
 * Two-value mode, Preview or Edit, carrying no other data.
 */
package app.wish

enum class EditMode {
    Preview, Edit
}
