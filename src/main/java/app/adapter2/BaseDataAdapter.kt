/*
 * Abstract source of items that subclasses bind into views, supplying counts and items; observers
 * registered on the shared observable are told to refresh when notifyDataChanged runs.
 */
package app.adapter2

import android.database.DataSetObservable
import android.database.DataSetObserver
import android.graphics.Rect
import android.view.View

abstract class BaseDataAdapter {
    val observable = DataSetObservable()

    abstract fun getCount(): Int
    abstract fun getTotalCount(): Int
    abstract fun bindView(convertView: View?, position: Int)
    abstract fun getItem(position: Int): Any?

    open fun getItemRect(convertView: View?): Rect? {
        return null
    }

    open fun notifyDataChanged() {
        observable.notifyChanged()
    }

    open fun registerObserver(observer: DataSetObserver?) {
        observable.registerObserver(observer)
    }

    open fun unregisterObserver(observer: DataSetObserver?) {
        observable.unregisterObserver(observer)
    }
}
