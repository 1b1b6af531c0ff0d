/*
 * Declares a fetch of search keys and a search of music by URL and key. Page and size are passed
 * as strings, and first results and further results have separate calls.
 */
package com.evsavex.bell.model;

import com.evsavex.bell.callback.MusicDataCallBack;
import com.evsavex.bell.callback.SearchKeysCallBack;

public interface SearchMusicModel {
    public void searchKeys(SearchKeysCallBack callBack);
    public void searchMusic(String url,String key,String page,String size,MusicDataCallBack callBack);
    public void searchMoreMusic(String url,String key,String page,String size,MusicDataCallBack callBack);
}
