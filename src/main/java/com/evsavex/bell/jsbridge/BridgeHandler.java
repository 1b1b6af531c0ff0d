package com.evsavex.bell.jsbridge;

/**
 * Implementations hand their result back through function, which may be null.
 */
public interface BridgeHandler {

    /**
     *  这儿的data是从JS传递过来的
     * @param data
     * @param function
     */
    void handler(String data, CallBackFunction function);

}
