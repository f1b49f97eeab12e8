/*
 * Receives picker results; onCancel defaults to doing nothing, so overriding it is optional.
 */
package app.picture

import com.luck.picture.lib.entity.LocalMedia

interface SelectorCallback {

    fun onCancel() {}

    fun onResult(result: List<LocalMedia>)
}
