/*
 * Turns a shared short-video link into a VideoLinkRingBean and submits the resolved data to the
 * backend, reporting through VideoExtractionRingView. resolver resolves the link in a single model
 * call. The Kuaishou path takes two: resolverLocallKuaishouVideo obtains a content string for the
 * URL, then resolverKuaishouVideoLink sends the URL and that content to the Tools/ResolveCt
 * endpoint. submitResolveVideo posts a resolved bean together with extra form fields. Every model
 * callback is re-posted through a Handler so view calls run on the thread that created the
 * presenter, and each final outcome hides the wait window.
 */
package com.evsavex.bell.presenter;

import android.os.Handler;

import com.evsavex.bell.bean.VideoLinkRingBean;
import com.evsavex.bell.callback.SubmitVideoRingLinkCallBck;
import com.evsavex.bell.callback.VideoMusicDataCallBack;
import com.evsavex.bell.model.VideoExtractionRingModel;
import com.evsavex.bell.model.impl.VideoExtractionRingModelImpl;
import com.evsavex.bell.view.VideoExtractionRingView;

import java.util.HashMap;
import java.util.Map;

public class VideoExtractionRingPresenter {

    private VideoExtractionRingModel mModel;
    /**
     * Bound in the constructor to the Looper of the constructing thread. That thread needs a
     * Looper, and every view call below runs on it.
     */
    private Handler handler;
    private VideoExtractionRingView view;
    public VideoExtractionRingPresenter(VideoExtractionRingView view) {
        mModel = new VideoExtractionRingModelImpl();
        this.view=view;
        handler = new Handler();
    }


    public void resolver(String url){
        view.showWaitWindow();
        // The 0L and the two empty strings are fixed extra arguments; only url varies between
        // calls. Results arrive through the bean variant of onSuccess, and the String variant does
        // nothing here.
        mModel.resolverVideoLink(url,0L, "","", new VideoMusicDataCallBack() {
            @Override
            public void onSuccess(String json) {

            }

            // An empty result is not an error to the model. The view still hides the wait window
            // and shows a fixed no-data tip.
            @Override
            public void noData() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideWaitWindow();
                        view.tipsMsg("无数据");
                    }
                });
            }

            @Override
            public void onSuccess(final VideoLinkRingBean bean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideWaitWindow();
                        view.verifySuccessCallBack(bean);
                    }
                });

            }

            @Override
            public void onError(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideWaitWindow();
                        view.tipsMsg(msg);
                    }
                });
            }
        });
    }

    /**
     * 快手短视频解析
     */
    public void resolverLocallKuaishouVideo(final String url){
        // This method does not open the wait window, yet its failure paths, and the second step it
        // chains to, hide it. The caller has to open the window beforehand if one should be
        // visible.
        mModel.resolverLocallKuaishouVideo(url, new VideoMusicDataCallBack() {
            @Override
            public void onSuccess(final String content) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The second request starts from the handler's thread, with the original
                        // url and the content string from this first step. The bean variant of
                        // onSuccess is left empty because this step yields only a string.
                        resolverKuaishouVideoLink(url,content);
                    }
                });
            }

            @Override
            public void onSuccess(VideoLinkRingBean bean) {

            }

            @Override
            public void onError(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideWaitWindow();
                        view.tipsMsg(msg);
                    }
                });
            }

            @Override
            public void noData() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideWaitWindow();
                        view.tipsMsg("无数据");
                    }
                });
            }
        });
    }


    /**
     * 快手短视频解析
     */
    public void resolverKuaishouVideoLink(String url,String content){
        // The form always carries exactly two keys, url and content. A null content is stored as a
        // null value, since HashMap allows nulls.
        Map<String,String> map = new HashMap<>();
        map.put("url",url);
        map.put("content",content);
        // Tools/ResolveCt is passed as the endpoint path. Success here delivers the bean directly,
        // so the String variant of onSuccess is left empty.
        mModel.resolverKuaishouVideoLink(map, "Tools/ResolveCt",new VideoMusicDataCallBack() {
            @Override
            public void onSuccess(final VideoLinkRingBean bean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideWaitWindow();
                        view.verifySuccessCallBack(bean);
                       }
                });
            }

            @Override
            public void onSuccess(String content) {

            }

            @Override
            public void onError(final String msg) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideWaitWindow();
                        view.tipsMsg(msg);
                        }
                });
            }

            @Override
            public void noData() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideWaitWindow();
                        view.tipsMsg("无数据");
                    }
                });
            }
        });
    }

    /**
     * 提交 解析数据到后台
     * @param bean bean
     * @param form  form
     */
    public void submitResolveVideo(VideoLinkRingBean bean, Map<String, String> form) {
        // The window opened here is hidden by every one of the four outcomes below, so it cannot
        // be left showing after a result arrives.
        view.showWaitWindow();
        mModel.ResolveVideo(bean, form, new SubmitVideoRingLinkCallBck() {
            @Override
            public void submitSuccess( final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On success the view gets the server message first and then the
                        // submitSuccess signal. submitFait shows only the message and sends no
                        // signal.
                        view.hideWaitWindow();
                        view.tipsMsg(msg);
                        view.submitSuccess();
                    }
                });
            }

            @Override
            public void submitFait(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideWaitWindow();
                        view.tipsMsg(msg);
                    }
                });
            }

            @Override
            public void networkError(String msg) {
                // The model's msg is ignored on a network error. A fixed cannot-reach-server text
                // is shown instead, while submitFait and onError show the text they receive.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideWaitWindow();
                        view.tipsMsg("连接不上服务器");
                    }
                });
            }

            @Override
            public void onError(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideWaitWindow();
                        view.tipsMsg(result);
                    }
                });
            }
        });
    }
}
