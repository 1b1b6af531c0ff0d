package com.evsavex.bell.service;

import cn.jpush.android.service.JCommonService;

/**
 * Jpush Service
 */

public class CustomJCommonService extends JCommonService {

}
