/*
 * Holds one top-level comment row and sends its taps to a CmtPopupWindow. setData has to run on
 * each bind to supply the current CmtBean and popup, and while the popup is null every tap is
 * ignored. A row tap opens a reply prompt, a name or avatar tap opens the commenter's home page,
 * and the delete icon asks the popup to delete this comment under the popup's song id.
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

public class CmtViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private CmtBean tb;
    private CmtPopupWindow cmtPopupWindow;
    public TextView tv_c_content;
    public TextView tv_c_name;
    public ImageView iv_c_head;
    public TextView tv_c_time;
    public RelativeLayout fl_cmt_item;
    public ImageView ivCmtDelete;

    public CmtViewHolder(View itemView) {
        super(itemView);
        tv_c_content = itemView.findViewById(R.id.tv_c_content);
        tv_c_name = itemView.findViewById(R.id.tv_c_name);

        iv_c_head = itemView.findViewById(R.id.iv_c_head);
        tv_c_time = itemView.findViewById(R.id.tv_c_time);

        fl_cmt_item = itemView.findViewById(R.id.fl_cmt_item);

        ivCmtDelete = itemView.findViewById(R.id.ivCmtDelete);

        tv_c_name.setOnClickListener(this);
        iv_c_head.setOnClickListener(this);
        fl_cmt_item.setOnClickListener(this);
        ivCmtDelete.setOnClickListener(this);
    }

    public void setData(CmtBean tb, CmtPopupWindow cmtPopupWindow) {
        this.tb = tb;
        this.cmtPopupWindow = cmtPopupWindow;
    }

    @Override
    public void onClick(View v) {
        // The bean and the popup both arrive through setData, so returning here covers taps that
        // come before a bind has supplied a popup.
        if (cmtPopupWindow == null) {
            return;
        }

        if (v == fl_cmt_item) {
            // The comment's own id is passed for both id arguments; CmtViewTwoHolder passes its
            // parent id first instead.
            cmtPopupWindow.showDialogFragment("回复@" + tb.getNickname(), tb.getId(), tb.getId());
        } else if (v == tv_c_name || v == iv_c_head) {
            CelebrityHomeActivity.startActivity(cmtPopupWindow.activity_2, tb.getUserid());

        } else if (v == ivCmtDelete) {
            cmtPopupWindow.requestDeleteCmt(cmtPopupWindow.getSongId(), tb.getId());

        }
    }
}
