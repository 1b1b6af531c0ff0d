package com.evsavex.bell.event;

/**
 * 授权回调事件
 */
public class AuthorizationCallbackEvent {
}
