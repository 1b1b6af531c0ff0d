package widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow whose ordinary dismiss() (back key, touch outside, dismissWindow()) can be switched
 * off with isDismiss == false; close() always closes it.
 */
public class CustomPopup extends PopupWindow {

    //为false时普通的dismiss不关闭窗口，只能通过close关闭
    private boolean isDismiss = true;

    public CustomPopup(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public boolean isDismiss() {
        return isDismiss;
    }

    public void setDismiss(boolean dismiss) {
        isDismiss = dismiss;
    }

    /**
     * 设置窗口能否被普通方式（返回键、点击外部）关闭
     */
    public void setEditDismiss(boolean dismiss) {
        isDismiss = dismiss;
    }

    @Override
    public void dismiss() {
        if (!isDismiss) {
            return;
        }
        super.dismiss();
    }

    /**
     * 强制关闭窗口
     */
    public void close() {
        super.dismiss();
    }
}
