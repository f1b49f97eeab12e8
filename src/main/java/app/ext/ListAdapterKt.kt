package app.ext

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

/**
 * Diffs run on Dispatchers.IO threads instead of the adapter's default background executor.
 */
fun <T> DiffUtil.ItemCallback<T>.asyncDifferConfig() = AsyncDifferConfig.Builder(this)
    .setBackgroundThreadExecutor(Dispatchers.IO.asExecutor())
    .build()

/**
 * Easy support method for RecyclerView.Adapter submitList()
 */
suspend fun <T, VH : RecyclerView.ViewHolder> ListAdapter<T, VH>.submitListAndWait(list: List<T>?) {
    // Resumes only from the commit callback, after the new list is in currentList.
    suspendCoroutine<Unit> { continuation ->
        submitList(list) {
            continuation.resume(Unit)
        }
    }
}

//================== Easy Operate List

fun <T> ListAdapter<T, *>.getItemOrNull(position: Int): T? {
    return currentList.getOrNull(position)
}

/**
 * Snapshot list, beware of the memory usage!
 */
fun <T> ListAdapter<T, *>.currentListCopy(): List<T> {
    return currentList.toList()
}

/**
 * Snapshot list, beware of the memory usage!
 */
fun <T> ListAdapter<T, *>.currentListSnapshot(): List<T> {
    // Mutable copy; editing it does not change the adapter until it is submitted.
    return currentList.toMutableList()
}
