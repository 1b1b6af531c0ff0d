/*
 * Empty base class that makes every subclass Serializable.
 */
package com.evsavex.bell.base;

import java.io.Serializable;

public class BaseBean implements Serializable {

}
