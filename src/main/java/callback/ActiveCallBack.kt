/*
 * Callback with empty default hooks, so subclasses override only the ones they need.
 */
package callback

abstract class ActiveCallBack {
    open fun onSuccess(msg: String) {}
    open fun onError(tag: Int, msg: String) {}
    open fun callBackData(any: Any){}
}
