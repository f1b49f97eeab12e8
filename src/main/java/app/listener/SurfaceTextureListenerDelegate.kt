/*
 * Wraps an optional SurfaceTextureListener and forwards each texture event to it, so a subclass
 * can add its own handling while the wrapped listener still runs; overrides must call super, as
 * CallSuper marks.
 */
package app.listener

import android.graphics.SurfaceTexture
import android.view.TextureView
import androidx.annotation.CallSuper

abstract class SurfaceTextureListenerDelegate(
    val listener: TextureView.SurfaceTextureListener?
) : TextureView.SurfaceTextureListener {

    @CallSuper
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        listener?.onSurfaceTextureAvailable(surface, width, height)
    }

    @CallSuper
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        listener?.onSurfaceTextureSizeChanged(surface, width, height)
    }

    @CallSuper
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // With no wrapped listener it returns true, telling TextureView the texture may be
        // released.
        return listener?.onSurfaceTextureDestroyed(surface) ?: true
    }

    @CallSuper
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        listener?.onSurfaceTextureUpdated(surface)
    }

}
