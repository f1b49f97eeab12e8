package com.melnolia.mate.client.call

import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.delay

class CallClientFragment {
    /**
     * 开始计时。
     */
    private suspend fun runLiveTimer(countDownMillis: Long, clientMainFragment: CallClientFragment) {
        val startTime = SystemClock.uptimeMillis()
        var liveTime = 0L
        var countDown = countDownMillis
        while (countDown >= 1_000L) {
            val now = SystemClock.uptimeMillis()
            // This only makes sense if the call start time is on the uptimeMillis clock.
            liveTime = now - clientMainFragment.callClientViewModel.getCallStartTime()
            // Remaining time comes from the real start, not a decrement, so late delay() wakeups
            // don't add up. For example, 5000 gives about 5000, 4000 … 1000, then the loop ends.
            countDown = countDownMillis - (now - startTime)
            clientMainFragment.updateLiveTime(liveTime, countDown)
            delay(1_000)
        }
        clientMainFragment.updateLiveTime(liveTime, 0L)
        clientMainFragment.callClientViewModel.setLiveTimerFinished(true)
    }

    private class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
        override fun invoke(): Fragment {
            return fragment
        }
    }

    private class OwnerProvider(private val provider: () -> Any?) : () -> ViewModelStoreOwner {
        override fun invoke(): ViewModelStoreOwner {
            // Throws ClassCastException if the supplied value is not a ViewModelStoreOwner.
            return provider.invoke() as ViewModelStoreOwner
        }
    }

    private class CreationExtrasProvider(
        private val extrasProvider: (() -> CreationExtras?)?,
        private val ownerLazy: Lazy<ViewModelStoreOwner>
    ) : () -> CreationExtras {
        override fun invoke(): CreationExtras {
            // Explicit extras win; otherwise the owner's defaults, or Empty.
            return extrasProvider?.invoke() ?: ownerLazy.value.let { owner ->
                if (owner is HasDefaultViewModelProviderFactory) {
                    owner.defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }
            }
        }

    }

    private class OwnerViewModelFactory(
        private val fragment: Fragment,
        private val ownerLazy: Lazy<ViewModelStoreOwner>
    ) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            return ownerLazy.value.let { owner ->
                if (owner is HasDefaultViewModelProviderFactory) {
                    owner.defaultViewModelProviderFactory
                } else {
                    fragment.defaultViewModelProviderFactory
                }
            }
        }
    }

    private class ViewModelStoreProvider2(private val ownerLazy: Lazy<ViewModelStoreOwner>) :
        () -> ViewModelStore {
        override fun invoke(): ViewModelStore {
            return ownerLazy.value.viewModelStore
        }
    }

    private class ActivityViewModelFactory(private val fragment: Fragment) :
        () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            // Throws IllegalStateException if the fragment is not attached.
            val requireActivity = fragment.requireActivity()
            return requireActivity.defaultViewModelProviderFactory
        }
    }
}
