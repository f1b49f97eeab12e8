/*
 * View handler that hides the video/audio container in the given binding; the view passed in is
 * ignored.
 */
package com.melnolia.mate.client.call

import android.view.View
import com.melnolia.mate.client.databinding.LayoutCallClientFragmentBinding

internal class HideVideoAudioViewAction(
    private val binding: LayoutCallClientFragmentBinding
) : (View) -> Unit {
    override fun invoke(v: View) {
        // GONE also frees the layout space that the container took.
        binding.flVideoAudio.visibility = View.GONE
    }
}
