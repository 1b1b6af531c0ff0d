package com.evsavex.bell.view;

import com.evsavex.bell.base.BaseMusicView;

/**
 * 描述：铃声列表
 */
public interface R_A_WView extends BaseMusicView {
}
