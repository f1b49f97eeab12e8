/*
 * Base fragment for call screens that works out which runtime permissions an audio or video call
 * needs, checks them, and requests them with call-specific rationale text. The permissions helper
 * is created in onAttach, so requestCallPermissions works only while the fragment is attached. The
 * has* checks use static MyPermissions calls and do not touch that field. getRequiredPermissions
 * is the single source of the permission list for both requesting and checking.
 */
package com.melnolia.mate.live.call.base

import android.Manifest
import android.content.Context
import androidx.fragment.app.Fragment
import app.common.ResourceUtils
import app.ui2.RequestPermissionRationale
import call.CallType
import com.melnolia.mate.core.base.util.MyPermissions
import com.melnolia.mate.live.R

abstract class AbsBaseCallFragment : Fragment() {

    /**
     * Assigned in onAttach; reading it before the first attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var permissions: MyPermissions

    fun requestCallPermissions(
        chatType: CallType,
        onGranted: () -> Unit = {},
        onAlwaysDenied: (String) -> Unit = {}
    ) {
        // Spreads the per-call-type array as varargs. The rationale lambda is given the permission
        // that was denied and returns the dialog text to show for it.
        permissions.requestPermissions(
            *getRequiredPermissions(chatType),
            rationale = { deniedPermission: String ->
                // Rationale shown for the permission that was denied
                when (chatType) {
                    // Audio calls need only RECORD_AUDIO, so one rationale covers every denial.
                    CallType.Audio -> {
                        RequestPermissionRationale(
                            permissionDeniedTitle = ResourceUtils.getString4(R.string.text_request_audio_permission_title),
                            permissionDeniedMessage = ResourceUtils.getString4(R.string.text_request_permission_call_audio_content)
                        )
                    }
                    CallType.Video -> {
                        // For video, the title depends on which permission was denied, while the
                        // message stays the video-call text. Any other permission falls back to
                        // RequestPermissionRationale.DEFAULT.
                        when (deniedPermission) {
                            Manifest.permission.RECORD_AUDIO -> {
                                RequestPermissionRationale(
                                    permissionDeniedTitle = ResourceUtils.getString4(R.string.text_request_audio_permission_title),
                                    permissionDeniedMessage = ResourceUtils.getString4(R.string.text_request_permission_call_video_content)
                                )
                            }
                            Manifest.permission.CAMERA -> {
                                RequestPermissionRationale(
                                    permissionDeniedTitle = ResourceUtils.getString4(R.string.text_request_camera_permission_title),
                                    permissionDeniedMessage = ResourceUtils.getString4(R.string.text_request_permission_call_video_content)
                                )
                            }
                            else -> RequestPermissionRationale.DEFAULT
                        }
                    }
                }
            },
            onGranted = onGranted,
            onAlwaysDenied = onAlwaysDenied
        )
    }

    /**
     * Audio maps to [RECORD_AUDIO] and Video to [RECORD_AUDIO, CAMERA]. The when has no else
     * branch, so a new CallType value will not compile until it is mapped here.
     */
    fun getRequiredPermissions(chatType: CallType): Array<String> {
        return when (chatType) {
            CallType.Audio -> arrayOf(
                Manifest.permission.RECORD_AUDIO
            )
            CallType.Video -> arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created on every attach, so a re-attached fragment gets a helper bound to its current
        // host.
        permissions = MyPermissions.forFragment(this)
    }

    fun hasPermissions(chatType: CallType): Boolean {
        // This local list shadows the permissions field; only the static allGranted check is used
        // here.
        val permissions = getRequiredPermissions(chatType)
        return MyPermissions.allGranted(*permissions)
    }

    fun hasAudioPermission():Boolean{
        return MyPermissions.isGranted(Manifest.permission.RECORD_AUDIO)
    }

    fun hasCameraPermission():Boolean{
        return MyPermissions.isGranted(Manifest.permission.CAMERA)
    }
}
