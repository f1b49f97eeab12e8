package com.melnolia.mate.host.live

internal class ReloadUserTask(private val activity: LiveVoiceHostActivity) : () -> Unit {

    override fun invoke() {
        // User info is read when this runs, so the current userIdEx is loaded.
        LiveVoiceHostActivity.getWishListViewModel(activity).load(
            LiveVoiceHostActivity.getUserInfo(activity).userIdEx,
        )
    }
}
