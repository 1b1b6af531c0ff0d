package com.evsavex.bell.view;

import com.evsavex.bell.base.BaseMusicView;

/**
 * 描述：上传的铃声列表
 */
public interface R_A_SView extends BaseMusicView {
}
