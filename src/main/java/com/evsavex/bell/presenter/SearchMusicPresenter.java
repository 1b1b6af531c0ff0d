/*
 * Serves two views from one SearchMusicModelImpl: music search results and more pages go to the
 * SearchMusicView, while hot and recommended search keys go to the SearchKeysView. Each model
 * callback is posted to a Handler, so view methods run on the thread that built the presenter.
 * Empty results arrive through the model's noData callback rather than being detected here.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.bean.SearchBean;
import com.evsavex.bell.callback.MusicDataCallBack;
import com.evsavex.bell.callback.SearchKeysCallBack;
import com.evsavex.bell.model.SearchMusicModel;
import com.evsavex.bell.model.impl.SearchMusicModelImpl;
import com.evsavex.bell.view.SearchKeysView;
import com.evsavex.bell.view.SearchMusicView;

import java.util.List;

public class SearchMusicPresenter {

    private SearchMusicView view;
    private SearchKeysView searchKeysView;
    private SearchMusicModel model;
    private Handler handler;

    /**
     * Both views are required at construction because each method talks to only one of them.
     */
    public SearchMusicPresenter(SearchMusicView view,SearchKeysView searchKeysView){
        this.view = view;
        this.searchKeysView = searchKeysView;
        this.model = new SearchMusicModelImpl();
        this.handler = new Handler();
    }

    /**
     * Name, artist list, page and count are passed as strings straight to the model; any parsing
     * or checks happen there.
     */
    public void searchMusic(String name, String artistNameList, String pages, String counts) {
        model.searchMusic(name, artistNameList, pages, counts, new MusicDataCallBack() {
            @Override
            public void onSuccess(final List<MusicBean> list, String ids) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.callBackData(list);
                        }
                    });
            }

            @Override
            public void onError(final String networkError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Errors on the first page only show a message and do not clear any list
                        // in the view.
                        view.showMessage(networkError);
                    }
                });
            }

            @Override
            public void noData() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A fixed no-results message is shown through the same showMessage path as
                        // errors.
                        view.showMessage("查询无结果");
                    }
                });
            }
        });
    }

    /**
     * The more-page path uses dedicated view callbacks, so errors and no-data can be handled apart
     * from the first page.
     */
    public void searchMoreMusic(String name, String artistNameList, String pages, String counts) {
        model.searchMoreMusic(name, artistNameList, pages, counts, new MusicDataCallBack() {
            @Override
            public void onSuccess(final List<MusicBean> list, String ids) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackMoreData(list);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackMoreDataError(error);
                    }
                });
            }

            @Override
            public void noData() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.callBackMoreNoData();
                    }
                });
            }
        });
    }

    /**
     * Fetches the hot and recommended key lists in one call and hands both to the keys view
     * together.
     */
    public void searchKeys() {
        model.searchKeys(new SearchKeysCallBack() {
            @Override
            public void onSuccess(final List<SearchBean> hotList,final List<SearchBean> recList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both lists are delivered as received; a SearchBean list may be empty
                        // here, because this method does not check sizes.
                        searchKeysView.callBackData(hotList,recList);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        searchKeysView.callBackDataError(error);
                    }
                });
            }

            @Override
            public void noData() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        searchKeysView.callBackNoData();
                    }
                });
            }
        });
    }


}
