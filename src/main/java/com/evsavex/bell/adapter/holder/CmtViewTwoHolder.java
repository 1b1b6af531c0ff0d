/*
 * Holds one reply row and sends its taps to a CmtPopupWindow. As in CmtViewHolder, setData
 * supplies the CmtBean and the popup on each bind, and taps are ignored while the popup is null. A
 * row tap opens the reply prompt, and a name or avatar tap opens the author's home page. This row
 * has no delete control.
 */
package com.evsavex.bell.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.bean.CmtBean;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.popupWindow.CmtPopupWindow;

public class CmtViewTwoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private CmtBean tb;
    private CmtPopupWindow cmtPopupWindow;
    public TextView tv_rc_content;
    public ImageView iv_c_head;
    public TextView tv_c_name;
    public TextView tv_c_time;
    public RelativeLayout fl_cmt_item;

    public CmtViewTwoHolder(View itemView) {
        super(itemView);
        tv_rc_content = itemView.findViewById(R.id.tv_rc_content);
        fl_cmt_item = itemView.findViewById(R.id.fl_cmt_item);
        iv_c_head = itemView.findViewById(R.id.iv_c_head);
        tv_c_time = itemView.findViewById(R.id.tv_c_time);
        tv_c_name = itemView.findViewById(R.id.tv_c_name);

        iv_c_head.setOnClickListener(this);
        tv_c_name.setOnClickListener(this);
        fl_cmt_item.setOnClickListener(this);
    }

    public void setData(CmtBean tb, CmtPopupWindow cmtPopupWindow) {
        this.tb = tb;
        this.cmtPopupWindow = cmtPopupWindow;
    }

    @Override
    public void onClick(View v) {
        if (cmtPopupWindow == null) {
            return;
        }

        if (v == fl_cmt_item) {
            // The parent id goes first and the reply's own id second. For example, reply 42 under
            // comment 7 calls showDialogFragment with 7 and then 42.
            cmtPopupWindow.showDialogFragment("回复@" + tb.getNickname(), tb.getParentid(), tb.getId());
        } else if (v == tv_c_name || v == iv_c_head) {
            CelebrityHomeActivity.startActivity(cmtPopupWindow.activity_2, tb.getUserid());
        }
    }
}
