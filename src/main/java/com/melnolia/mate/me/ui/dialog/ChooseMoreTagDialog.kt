package com.melnolia.mate.me.ui.dialog

import com.melnolia.mate.core.base.BaseDialogFragment

/**
 * A dialog fragment type that adds nothing to BaseDialogFragment's behaviour.
 */
class ChooseMoreTagDialog : BaseDialogFragment()
