/*
 * Both permission results default to no-ops; implementers override what they need.
 */
package app.permission2

interface PermissionCallback {

    fun onGranted() {

    }

    fun onDenied() {

    }

}
