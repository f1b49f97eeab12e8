/*
 * Extension helpers for Android views, fragments, lifecycles, coroutines, JSON elements and number
 * formatting. Most layout setters change the view's existing layoutParams and assign them back,
 * which makes the view lay itself out again. Lifecycle checks compare Lifecycle.currentState
 * against CREATED, STARTED or DESTROYED, and the WeakReference versions give false once the owner
 * has been collected. The await functions suspend until one global layout, layout change or posted
 * run, and remove their listener or runnable both when it fires and on cancellation. The only
 * file-level state is a lazily built thousands DecimalFormat that formatThousands reuses.
 */
package app.scope2

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.os.Looper
import android.text.InputFilter
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.Group
import androidx.core.view.MarginLayoutParamsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.click.DebouncedClickListener
import app.theme.DarkModeUtils
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine

val View.windowRect: Rect
  get() {
    // Coordinates are relative to the window, not the screen; before the first layout width and
    // height are 0, so the rect is empty at that point. For a view at (10, 20) sized 100x50 the
    // result is Rect(10, 20, 110, 70).
    val location = intArrayOf(0, 0)
    getLocationInWindow(location)
    return Rect(location[0], location[1], location[0]+width, location[1]+height)
  }

/**
 * @param trim 是否去除前后空格
 * @return text内容
 */
fun TextView.trimmedText(trim: Boolean = false): String{
  // A null text gives an empty string, and whitespace is trimmed only when trim is true.
  return if (trim) (text?.toString() ?: "").trim() else (text?.toString() ?: "")
}

fun View.setRightMargin(rightMargin: Int) {
  // The cast throws ClassCastException when the parent did not give margin params; assigning the
  // params back is what requests a new layout.
  val params = layoutParams as ViewGroup.MarginLayoutParams
  params.rightMargin = rightMargin
  layoutParams = params
}

fun View.setVerticalMargins(topMargin: Int, bottomMargin: Int) {
  val params = layoutParams as ViewGroup.MarginLayoutParams
  params.topMargin = topMargin
  params.bottomMargin = bottomMargin
  layoutParams = params
}

/**
 * From Android Q the task id comes from taskId; older releases read the deprecated id field.
 */
@Suppress("DEPRECATION")
val ActivityManager.RunningTaskInfo.taskIdEx: Int
  get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) taskId else id

fun View.setTopMargin(topMargin: Int) {
  val params = layoutParams as ViewGroup.MarginLayoutParams
  params.topMargin = topMargin
  layoutParams = params
}

fun View.setGrayscale(grayscale: Boolean) {
  if (grayscale) {
    // A zero-saturation colour matrix set on the hardware layer's paint makes the whole view and
    // its children draw in grey.
    val paint = Paint()
    val colorMatrix = ColorMatrix()
    colorMatrix.setSaturation(0f)
    paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
    setLayerType(View.LAYER_TYPE_HARDWARE, paint)
  } else {
    // Turning grayscale off clears the paint but keeps the hardware layer.
    setLayerType(View.LAYER_TYPE_HARDWARE, null)
  }
}

fun View.setSize(width: Int, height: Int) {
  layoutParams.also {
    it.width = width
    it.height = height
    layoutParams = it
  }
}

fun View.setWidth(width: Int) {
  layoutParams.also {
    it.width = width
    layoutParams = it
  }
}

fun View.setWidthIfChanged(width: Int) {
  // Params are assigned back only when the width really changes, so an unchanged width triggers no
  // layout request.
  if (layoutParams.width != width) {
    layoutParams.also {
      it.width = width
      layoutParams = it
    }
  }
}

fun View.setGone() {
  // Only a VISIBLE view is hidden; an INVISIBLE view stays INVISIBLE.
  if (visibility == View.VISIBLE) {
    visibility = View.GONE
  }
}

fun View.setVisible() {
  if (visibility != View.VISIBLE) {
    visibility = View.VISIBLE
  }
}

fun View.setInvisible() {
  visibility = View.INVISIBLE
}

fun View.hideKeyboard(activity: Activity) {
  // The soft keyboard is closed for this view's window token; if the service is not an
  // InputMethodManager, nothing happens.
  val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
  imm?.hideSoftInputFromWindow(windowToken, 0) ?: Unit
}

fun View.showKeyboard(activity: Activity) {
  val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
  imm?.showSoftInput(this, 0) ?: Unit
}

val View.isViewActivityCreated: Boolean
  get() = (context as? FragmentActivity)?.isActivityCreated ?: false

val Activity.isDarkMode: Boolean
  get() = DarkModeUtils.isDarkModeOf(this)

val FragmentActivity.isActivityCreated: Boolean
  get() = lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)

val LifecycleOwner.isOwnerCreated: Boolean
  get() = lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)

/**
 * A null receiver yields a reference whose get() is already null, so the weak checks below report
 * false for it.
 */
fun LifecycleOwner?.toWeakReference(): WeakReference<LifecycleOwner> = WeakReference(this)

val FragmentActivity.isActivityDestroyed: Boolean
  get() = lifecycle.currentState == Lifecycle.State.DESTROYED

/**
 * Without the JvmName this function and the isActivityDestroyed property getter would have the
 * same JVM signature.
 */
@JvmName("isActivityDestroyedOrNull")
fun FragmentActivity?.isActivityDestroyed(): Boolean = this == null || isActivityDestroyed

val LifecycleOwner.isOwnerDestroyed: Boolean
  get() = lifecycle.currentState == Lifecycle.State.DESTROYED

val FragmentActivity.isActivityStarted: Boolean
  get() = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

val LifecycleOwner.isOwnerStarted: Boolean
  get() = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

val WeakReference<LifecycleOwner>.isWeakOwnerStarted: Boolean
  get() = get()?.isOwnerStarted ?: false

val WeakReference<LifecycleOwner>.isWeakOwnerCreated: Boolean
  get() = get()?.isOwnerCreated ?: false

/** Alive means not destroyed: an owner still being created counts (a fragment's view owner in onViewCreated). */
fun WeakReference<LifecycleOwner>.isAlive(): Boolean = get()?.isOwnerDestroyed == false

val Thread.isMainThread: Boolean
  get() = this == Looper.getMainLooper().thread

val Activity.isFullscreen: Boolean
  get() = (window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN ||
      (window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

val Fragment.isViewStarted: Boolean
  get() {
    // viewLifecycleOwner throws IllegalStateException while the fragment has no view, and that
    // case is reported as not started.
    return try {
      viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    } catch (e: IllegalStateException) {
      false
    }
  }

/**
 * Like viewLifecycleScope below, this throws when the fragment has no view.
 */
val Fragment.viewLifecycle: Lifecycle
  get() = viewLifecycleOwner.lifecycle

val Fragment.viewLifecycleScope: LifecycleCoroutineScope
  get() = viewLifecycleOwner.lifecycleScope

fun JsonElement.toJsonArrayOrNull(): JsonArray? {
  // asJsonArray throws IllegalStateException for any non-array element, which becomes null here.
  return try {
    this.asJsonArray
  } catch (e: IllegalStateException) {
    null
  }
}

/**
 * The "#,###" pattern groups digits by three using the default locale's separator, so 1234567
 * becomes "1,234,567" in an English locale.
 */
private val thousandsPattern: String by lazy { "#,###" }

private val thousandsDecimalFormat: DecimalFormat by lazy { DecimalFormat(thousandsPattern) }

fun Int?.formatThousands(): String {
  // A null value is formatted as 0.
  return thousandsDecimalFormat.format(this ?: 0)
}

fun JsonElement.toJsonObjectOrNull(): JsonObject? {
  return try {
    this.asJsonObject
  } catch (e: IllegalStateException) {
    null
  }
}

suspend fun View.awaitGlobalLayout() {
  suspendCancellableCoroutine<Unit> { cont ->
    val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        // The listener removes itself before resuming, so the coroutine is resumed by one layout
        // pass only.
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        cont.resume(Unit)
      }
    }
    // On cancellation the listener is removed so it does not stay attached to the view tree.
    cont.invokeOnCancellation { viewTreeObserver.removeOnGlobalLayoutListener(listener) }
    viewTreeObserver.addOnGlobalLayoutListener(listener)
  }
}

fun TextView.measureTextWidth(text: String): Float {
  // Uses the TextView's current paint, so the width follows its text size and typeface, not the
  // text it is showing.
  return paint.measureText(text)
}

suspend fun View.awaitLayoutChange() {
  suspendCancellableCoroutine<Unit> { cont ->
    val listener = object : View.OnLayoutChangeListener {
      override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // The coroutine resumes at the next layout pass that notifies layout-change listeners, and
        // the listener is removed first so it fires once.
        view.removeOnLayoutChangeListener(this)
        cont.resume(Unit)
      }
    }
    cont.invokeOnCancellation { removeOnLayoutChangeListener(listener) }
    addOnLayoutChangeListener(listener)
  }
}

@SuppressLint("MissingPermission")
fun Activity.bringTaskToFront(): Boolean {
  val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
  // Matches the task whose top activity is this activity's component and moves it to the front
  // along with the home stack; returns false for an empty list or no match.
  val runningTasks = activityManager.getRunningTasks(Int.MAX_VALUE)
  if (runningTasks.isNullOrEmpty()) {
    return false
  }
  for (taskInfo in runningTasks) {
    if (taskInfo.topActivity == componentName) {
      activityManager.moveTaskToFront(taskInfo.taskIdEx, ActivityManager.MOVE_TASK_WITH_HOME)
      return true
    }
  }
  return false
}

suspend fun View.awaitPost() {
  suspendCancellableCoroutine<Unit> { cont ->
    val runnable = object : Runnable {
      override fun run() {
        // Runs on the view's message queue; cancellation removes the pending runnable so it never
        // resumes a cancelled coroutine.
        removeCallbacks(this)
        cont.resume(Unit)
      }
    }
    cont.invokeOnCancellation { removeCallbacks(runnable) }
    post(runnable)
  }
}

fun Double?.formatDouble(): String {
  // Null, zero and negative values give "0". Going through toString keeps the short decimal form:
  // 1.50 gives "1.5", and 100.0 strips to 1E+2, which toPlainString prints as "100".
  return if ((this != null) && this > 0) BigDecimal(this.toString()).stripTrailingZeros().toPlainString() else "0"
}

fun Float?.formatFloat(): String {
  return if ((this != null) && this > 0) BigDecimal(this.toString()).stripTrailingZeros().toPlainString() else "0"
}

fun Int?.formatInt(): String {
  // Positive ints pass through unchanged, for example 100 gives "100"; negatives give "0".
  return if ((this != null) && this > 0) BigDecimal(this.toString()).stripTrailingZeros().toPlainString() else "0"
}

inline fun DialogFragment.dismissNowSafely() {
  try {
    // Any exception, such as a fragment manager that has already saved its state, is swallowed.
    dismissNow()
  } catch (_: Exception) {}
}

inline fun DialogFragment.dismissSafely() {
  try {
    // This variant allows state loss and swallows any exception.
    dismissAllowingStateLoss()
  } catch (_: Exception) {}
}

inline val Context.contextInflater: LayoutInflater
  get() = LayoutInflater.from(this)

inline val View.viewInflater: LayoutInflater
  get() = LayoutInflater.from(context)

inline fun DialogFragment.getParentFragmentManagerOrNull(): FragmentManager? {
  return try {
    // parentFragmentManager throws IllegalStateException when the fragment is not associated with
    // a manager.
    parentFragmentManager
  } catch (_: IllegalStateException) {
    null
  }
}

inline fun Fragment.finishActivity() {
  this.activity?.finish()
}

inline fun Fragment.removeIfAdded() {
  // The removal is skipped for a fragment that is not added; commitAllowingStateLoss lets it run
  // after state is saved.
  if (!isAdded) return
  try {
    parentFragmentManager
        .beginTransaction()
        .remove(this)
        .commitAllowingStateLoss()
  } catch (_: Exception) {}
}

@ColorInt
inline fun String.parseColorOrDefault(@ColorInt default: Int = Color.TRANSPARENT): Int {
  return try {
    // Strings that Color.parseColor rejects print a stack trace and return the default, which is
    // transparent unless given.
    Color.parseColor(this)
  } catch (e: Exception) {
    e.printStackTrace()
    default
  }
}

inline fun Job.cancelIfActive(e: CancellationException? = null) {
  if (isActive) cancel(e)
}

inline fun<reified T: DialogFragment> FragmentManager.removeDialogFragments() {
  val transaction = beginTransaction()
  fragments.forEach {
    // Compares exact classes, so subclasses of T are not removed.
    if (it.isAdded && it::class.java == T::class.java) transaction.remove(it)
  }
  // An empty transaction is never committed; a non-empty one is committed synchronously.
  if (!transaction.isEmpty) {
    transaction.commitNowAllowingStateLoss()
  }
}

inline fun View.removeFromParent(): Boolean {
  // Returns true only when the parent is a ViewGroup and the view was removed from it.
  return (parent as? ViewGroup)
      ?.also { it.removeView(this) }
      ?.let { true }
      ?: false
}

inline fun <T> Continuation<T>.resumeIfActive(value: T) {
  if (this is CancellableContinuation<*>) {
    // A cancellable continuation is resumed only while active; any other continuation is always
    // resumed, and resuming it twice still throws.
    if (isActive) resume(value)
  } else {
    resume(value)
  }
}

/**
 * Maps a global position to the child adapter of a [ConcatAdapter] and the position inside it.
 */
inline fun RecyclerView.findAdapterAtPosition(globalPosition: Int): Pair<RecyclerView.Adapter<*>, Int>? {
  // With child adapters of 3 and 5 items, position 4 skips the first (4 - 3 = 1) and maps to
  // (second adapter, 1).
  var indexOfGlobalPosition = globalPosition
  val concatAdapter = adapter ?: return null
  return if (concatAdapter is ConcatAdapter) {
    concatAdapter.adapters.forEach { adapter ->
      if (indexOfGlobalPosition >= adapter.itemCount) {
        indexOfGlobalPosition -= adapter.itemCount
      } else {
        // A negative position ends here with null.
        return@findAdapterAtPosition if (indexOfGlobalPosition >= 0) Pair(adapter, indexOfGlobalPosition) else null
      }
    }
    // Positions beyond the total item count also give null.
    null
  } else {
    // A plain adapter returns the position without a range check.
    Pair(concatAdapter, indexOfGlobalPosition)
  }
}

inline fun Int?.formatCount(): String {
  val count = this ?: 0

  if (count <= 0) return "0"
  if (count < 1000) return count.toString()

  // For example, 1500 gives "1.5k", 2000 gives "2k" and 1234 gives "1.2k"; 999999 rounds to
  // "1000k", and the decimal separator follows the default locale.
  val countK: Float = count / 1000f
  val countInteger = countK.toInt()
  return if (countK == countInteger.toFloat()) {
    "${countInteger}k"
  } else {
    DecimalFormat("#.#").format(countK) + "k"
  }
}

inline fun TabLayout.selectTabAt(position: Int, smoothScroll: Boolean = true) {
  // Selection is skipped when the tab is already selected, so no repeat selection callbacks fire.
  if (position != selectedTabPosition) {
    selectTab(getTabAt(position), smoothScroll)
  }
}

fun Group.setGroupClickListener(onClick: (View) -> Unit) {
  // Each referenced id is looked up from the root view and gets its own throttled listener; ids
  // that are not found are skipped.
  for (id in referencedIds) {
    rootView.findViewById<View>(id)?.setOnThrottledClickListener(onClick = onClick)
  }
}

inline val Float.dpToPx: Float
  get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)

inline fun View.setBottomMargin(bottomMargin: Int) {
  val params = layoutParams as ViewGroup.MarginLayoutParams
  params.bottomMargin = bottomMargin
  layoutParams = params
}

inline fun View.setHeight(height: Int) {
  layoutParams.also {
    it.height = height
    layoutParams = it
  }
}

inline val Int.intDpToPx: Float
  get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics)

inline val Float.dpToPxInt: Int
  get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics).toInt()

inline val Int.intDpToPxInt: Int
  get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()

inline fun View.setHeightIfChanged(height: Int) {
  if (layoutParams.height != height) {
    layoutParams.also {
      it.height = height
      layoutParams = it
    }
  }
}

inline fun Paint.fontBottom(metrics: Paint.FontMetrics): Float {
  // Fills the caller's FontMetrics object, so a reused object avoids an allocation.
  getFontMetrics(metrics)
  return metrics.bottom
}

inline fun View.setHorizontalMargins(leftMargin: Int, rightMargin: Int) {
  val params = layoutParams as ViewGroup.MarginLayoutParams
  params.leftMargin = leftMargin
  params.rightMargin = rightMargin
  layoutParams = params
}

inline fun Paint.fontHeight(metrics: Paint.FontMetrics): Float {
  getFontMetrics(metrics)
  // The height runs from top to bottom of the font metrics, so it covers the full glyph extent,
  // not just ascent to descent.
  return (metrics.bottom - metrics.top)
}

inline fun View.setLeftMargin(leftMargin: Int) {
  val params = layoutParams as ViewGroup.MarginLayoutParams
  params.leftMargin = leftMargin
  layoutParams = params
}

inline fun View.setMargins(start: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0,
                           topMargin: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                           end: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0,
                           bottomMargin: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) {
  // Each default reads the current margin when the call is made, so only the arguments passed
  // change. Start and end follow the layout direction; without margin params this cast throws.
  val params = layoutParams as ViewGroup.MarginLayoutParams
  params.marginStart = start
  params.topMargin = topMargin
  params.marginEnd = end
  params.bottomMargin = bottomMargin
  layoutParams = params
}

inline fun EditText.setMaxLength(maxLength: Int) {
  val cur = ArrayList<InputFilter>()
  // Other filters keep their order; any existing LengthFilter is dropped and the new one is
  // appended last.
  filters.forEach {
    if (it !is InputFilter.LengthFilter) cur.add(it)
  }
  cur.add(InputFilter.LengthFilter(maxLength))
  filters = cur.toTypedArray()
}

inline fun EditText.getMaxLength(): Int {
  // Returns -1 when no LengthFilter is set.
  return (filters.firstOrNull { it is InputFilter.LengthFilter } as? InputFilter.LengthFilter)?.max ?: -1
}

fun View.setOnThrottledClickListener(threshold: Long = 500, onClick: (View) -> Unit) {
  // The threshold and handler are passed to DebouncedClickListener, replacing any existing click
  // listener.
  setOnClickListener(DebouncedClickListener(threshold, onClick))
}

fun View.setOnDoubleClickListener(threshold: Long = 500, onDoubleClickListener: (View) -> Unit) {
  // The handler is called only for a non-null view.
  setOnClickListener(DoubleClickListener(threshold) { it?.let(onDoubleClickListener) })
}

inline fun ViewPager2.getRecyclerView(): RecyclerView {
  // Casts the ViewPager2's first child, and throws if it is not a RecyclerView.
  return getChildAt(0) as RecyclerView
}

inline fun ViewPager2.getLinearLayoutManager(): LinearLayoutManager {
  return getRecyclerView().layoutManager as LinearLayoutManager
}

fun Fragment.runOnUiThread(action: () -> Unit) {
  // requireActivity throws when the fragment is not attached.
  requireActivity().runOnUiThread(action)
}

fun View.applyPadding(left: Int = paddingLeft, top: Int = paddingTop, right: Int = paddingRight, bottom: Int = paddingBottom) {
  // Any side left out keeps its current padding.
  setPadding(left, top, right, bottom)
}

inline fun Fragment.runIfAdded(block: () -> Unit) {
  if (isAdded) block()
}
