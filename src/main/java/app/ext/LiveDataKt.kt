/*
 * Extension helpers for LiveData and SavedStateHandle. requireValue turns a missing value into a
 * NullPointerException that names the reified type. updateValue builds on requireValue to read,
 * map and write back the current value: it sets the value directly on the main thread and posts it
 * from any other thread.
 */
package app.ext

import android.os.Looper
import androidx.annotation.AnyThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.kunminx.architecture.ui.callback.UnPeekLiveData

inline fun <reified T> MutableLiveData<T>.requireValue(): T {
    return this.value ?: throw NullPointerException("LiveData<${T::class.java}> not contain value.")
}

inline fun <reified T> UnPeekLiveData<T>.requireValue(): T {
    return this.value ?: throw NullPointerException("LiveData<${T::class.java}> not contain value.")
}

@AnyThread
inline fun <reified T> MutableLiveData<T>.updateValue(map: (T) -> T) {
    if (isMainThread()) {
        value = map(requireValue())
    } else {
        // postValue delivers the mapped value on the main thread later; if no value is set yet,
        // requireValue throws before anything is posted.
        postValue(map(requireValue()))
    }
}

@AnyThread
inline fun <reified T> UnPeekLiveData<T>.updateValue(map: (T) -> T) {
    if (isMainThread()) {
        value = map(requireValue())
    } else {
        postValue(map(requireValue()))
    }
}

fun isMainThread(): Boolean {
    return Looper.getMainLooper() == Looper.myLooper()
}

/**
 * A key stored with a null value is treated like a missing key and yields defaultValue.
 */
fun <T> SavedStateHandle.getOrDefault(key: String, defaultValue: T): T {
    val result = get<T>(key)
    return if (result != null) {
        result
    } else {
        defaultValue
    }
}

inline fun <reified T> LiveData<T>.requireValue(): T {
    return value ?: throw NullPointerException("LiveData<${T::class.java}> not contain value.")
}
