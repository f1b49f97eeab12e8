package model

/** Width of a SystemDialogFragment: Small and Normal are a fixed card, Big spans the screen; code is kept in its arguments. */
enum class DialogStyle(val code: Int) {
    Small(0),
    Normal(1),
    Big(2),
}
