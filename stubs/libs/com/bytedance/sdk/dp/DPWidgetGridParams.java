/*
 * Stand-in for the Pangle content SDK (not served): settings of the double-column video widget.
 * The placeholder widget uses none of them.
 */
package com.bytedance.sdk.dp;

public class DPWidgetGridParams {

    private DPWidgetGridParams() {
    }

    public static DPWidgetGridParams obtain() {
        return new DPWidgetGridParams();
    }

    public DPWidgetGridParams listener(IDPGridListener listener) {
        return this;
    }
}
