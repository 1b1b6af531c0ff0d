/*
 * Methods a view implements for wait windows, toasts, errors and typed data callbacks.
 */
package view

interface ActiveView {
    fun hideWaitWindow()
    fun showWaitWindow()
    fun showToast(msg: String?)
    fun onError(msg: String?)
    fun callBackData(type: Int, any: Any?)
}
