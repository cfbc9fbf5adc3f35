/*
 * Callbacks through which a permission request reports grant, denial or error.
 */
package com.welbelix.flutter.flutterpermissions

interface IPermissionGrant {
    fun onPermissionGranted(permission: String)
    fun onPermissionDenied(permissions: ArrayList<String>)
    fun onPermissionError(e: Exception)
}
