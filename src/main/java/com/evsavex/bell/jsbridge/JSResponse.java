/*
 * Plain holder that pairs a response id with its response payload string.
 */
package com.evsavex.bell.jsbridge;

class JSResponse {
    public String responseId;
    public String responseData;
}
