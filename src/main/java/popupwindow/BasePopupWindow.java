/*
 * Base for popup windows that inflate a subclass-chosen layout into a CustomPopup and dim the host
 * activity while it is shown. The constructor asks subclasses for the layout, width and height, so
 * those hooks run before subclass fields are initialized and must not depend on them. showWindow
 * places the popup with the setLocate gravity and lowers the window alpha, and the dismiss
 * listener set here restores it.
 */
package popupwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evsavex.active.R;

import utils.ActiveUtil;

import widget.CustomPopup;

public abstract class BasePopupWindow {
    protected Activity activity;
    protected CustomPopup popupWindow;
    protected int screenWidth;
    protected int screenHeight;
    protected View popupLayout;

    public BasePopupWindow(Activity activity) {
        this.activity = activity;
        popupLayout = LayoutInflater.from(activity).inflate(setLayout(), null);
        //获取屏幕的宽高
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

        // 创建PopupWindow对象，其中：
        // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
        // 第三个参数是PopupWindow的高度，第四个参数指定PopupWindow能否获得焦点
        popupWindow = new CustomPopup(popupLayout, setWindowWidth(), setWindowHeight(), true);

        // 设置PopupWindow的动画
        popupWindow.setAnimationStyle(R.style.PoPuWindowAnim);

        // Restores full opacity on any dismissal, undoing the 0.5 dim applied in showWindow.
        popupWindow.setOnDismissListener(() -> setWindowAlpha(1f));
    }

    protected abstract int setLayout();

    protected abstract int setWindowWidth();

    protected abstract int setWindowHeight();

    protected abstract int setLocate();

    protected void setWindowAlpha(float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    public void showWindow() {
        // Showing over a finishing or destroyed activity is skipped.
        if (ActiveUtil.isDestroy(activity)) {
            return;
        }
        popupWindow.showAtLocation(popupLayout, setLocate(), 0, 0);
        setWindowAlpha(0.5f);
    }

    public void dismissWindow() {
        popupWindow.dismiss();
    }

    public void closeWindow() {
        popupWindow.close();
    }
}
