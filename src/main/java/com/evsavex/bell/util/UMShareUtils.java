/*
 * Builds the objects the Umeng share SDK consumes: a thumbnail from the app's log mipmap, a link
 * to a ring's detail page, a UMusic entry carrying that link with a title and thumbnail, and a
 * listener that reports the share outcome. The link is ShareUrl followed by id1, a separator, id
 * and ".html", built the same way in both URL methods. The listener's messages go through
 * TipsUtils.TipsToastShort, so each replaces the previous one.
 */
package com.evsavex.bell.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evsavex.bell.R;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

import java.io.File;

/**
 * 描述：友盟分享管理工具
 */
public class UMShareUtils {
    public static final String ShareUrl = "http://www.ringsite.example/rings/";

    public static UMImage getUMImage(Context context){

        Bitmap b= BitmapFactory.decodeResource(context.getResources(), R.mipmap.log);
        UMImage image = new UMImage(context,b);
        return image;
    }
    /**
     * <p>分享铃声详情链接</p>
     * @param ringTitle 铃声标题
     * @return 铃声网站
     **/
    public static String getMusicTargetUrl(String ringTitle, int id, int id1) {
        // For example, id = 42 and id1 = 7 give ShareUrl plus "7/42.html", since File.separator is
        // "/" on Android.
        String strUrl = ShareUrl+id1+ File.separator+id+".html";
        // A null title yields an empty string even when the ids are valid.
        if (ringTitle==null){
            strUrl="";
        }
        return strUrl;
    }
    public static UMusic getUMMusic(Context context,String ringTitle,int id, int id1) {
        UMusic music = null;
        // Same id order as getMusicTargetUrl.
        String strUrl = ShareUrl+id1+ File.separator+id+".html";
        // Unlike getMusicTargetUrl, there is no null-title check here, so a null title still gets
        // the link.
        music = new UMusic(strUrl);

        UMImage image = null;
        Bitmap b= BitmapFactory.decodeResource(context.getResources(), R.mipmap.log);
        image = new UMImage(context,b);

        music.setTitle(ringTitle);
        music.setThumb(image);
        return music;
    }
    public static UMShareListener getUMShareListener() {
        UMShareListener umShareListener = new UMShareListener() {
            /**
             * @descrption 分享开始的回调
             * @param platform 平台类型
             */
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            /**
             * @descrption 分享成功的回调
             * @param platform 平台类型
             */
            @Override
            public void onResult(SHARE_MEDIA platform) {
                String strResult;
                // Compares the enum constant's name, so saving to WeChat favourites shows the
                // "saved" message and every other platform shows the "shared" one.
                if (platform.name().equals("WEIXIN_FAVORITE")){
                    strResult = "收藏成功啦";
                    TipsUtils.TipsToastShort(strResult);
                }else {
                    strResult = "分享成功啦";
                    TipsUtils.TipsToastShort(strResult);
                }
            }

            /**
             * @descrption 分享失败的回调
             * @param platform 平台类型
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                TipsUtils.TipsToastShort("分享失败");
            }
            /**
             * @descrption 分享取消的回调
             * @param platform 平台类型
             */
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                TipsUtils.TipsToastShort("分享取消");
            }
        };
        return umShareListener;
    }
}
