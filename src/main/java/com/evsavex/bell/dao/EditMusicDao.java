/*
 * Contract for the clip editing list: add an EditMusicBean, list every entry, and delete entries
 * by file path.
 */
package com.evsavex.bell.dao;

import com.evsavex.bell.bean.EditMusicBean;

import java.util.List;

public interface EditMusicDao {

    //将本机铃声或录音加入到剪辑列表
    void insertThisMusic(EditMusicBean editMusicBean);

    //查询全部剪辑列表
    List<EditMusicBean> findAll();

    //根据路径删除剪辑的数据
    void deleteThis(String path);
}
