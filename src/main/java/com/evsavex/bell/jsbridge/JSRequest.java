/*
 * Plain holder for one bridge call: its payload, callback id and handler name.
 */
package com.evsavex.bell.jsbridge;

class JSRequest {
    public String data;
    public String callbackId;
    public String handlerName;

}
