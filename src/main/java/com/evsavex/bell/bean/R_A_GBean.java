/*
 * Declares an empty BaseBean subclass that adds no fields or methods.
 */
package com.evsavex.bell.bean;

import com.evsavex.bell.base.BaseBean;

public class R_A_GBean extends BaseBean {

}
