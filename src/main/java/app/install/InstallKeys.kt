/*
 * Groups the string key constants for install-related values under one object so every caller
 * shares the same spelling.
 */
package app.install

object InstallKeys {
    const val KEY_DATA = "data"
    const val KEY_FILE = "file"
    const val KEY_FILE_AUTHORITY = "fileAuthority"
    const val KEY_METHOD_NAME = "methodName"
    const val KEY_INSTALL_APK = "installApk"
    const val KEY_APP_INSTALL_SUC = "appInstallSuc"
}
