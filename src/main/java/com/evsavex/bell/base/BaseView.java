/*
 * Declares the one callback a view implements to show a message string.
 */
package com.evsavex.bell.base;

/**
 * <p>
 * 描述：每个View的父类
 */
public interface BaseView {
      void showTips(String message);
}
