/*
 * Stand-in for the Pangle content SDK (not served): builds the full-screen (draw) and double-column
 * (grid) video widgets.
 */
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {
    IDPWidget createDraw(DPWidgetDrawParams params);

    IDPWidget createDoubleFeed(DPWidgetGridParams params);
}
