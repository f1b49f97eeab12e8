package app.dialog

/** Told when a dialog is dismissed by the user. */
fun interface DismissListener {
    fun onDismiss()
}
