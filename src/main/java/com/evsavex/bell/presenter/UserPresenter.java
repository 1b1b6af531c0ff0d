/*
 * Bridges a BaseDataView to two data sources. The first is a UserModel instance created per
 * presenter, used for ring tabs, sign data and user info. The second is the shared ActiveModelImpl
 * instance, used for activity state, red packets and hourly rewards. Each method starts one
 * request and maps its outcome to a coded view callback or to a plain tip. Some requests are gated
 * first: sign info and user info need a logged-in user, and active state and hourly reward state
 * are skipped in audit mode.
 */
package com.evsavex.bell.presenter;

import bean.ActiveStateBean;
import bean.HourRewardState;

import callback.ActiveCallBack;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.TabBean;
import com.evsavex.bell.callback.BaseNewCallBack;
import com.evsavex.bell.callback.RingTabCallBack;
import com.evsavex.bell.model.UserModel;
import com.evsavex.bell.model.impl.UserModelImpl;
import com.evsavex.bell.view.BaseDataView;

import java.util.List;

import model.impl.ActiveModelImpl;

/**
 * Results reach the view through callBackSuccess and callBackError, tagged with an integer code: 1
 * ring tabs (BellFragment) or the hourly reward state (RecommendFragment), 2 hourly reward claim,
 * 3 ad reward, 6 user info, 10 active state, 11 red packet, 12 red packet error. Sign requests
 * use the caller's code. There is no Handler, so the view is called on whichever thread the model
 * calls back on.
 */
public class UserPresenter {
    private BaseDataView mView;
    private UserModel model;
    public UserPresenter(BaseDataView view){
        this.mView = view;
        model = new UserModelImpl();
    }

    public void requestRingTab(){
        model.requestRingTab(new RingTabCallBack() {
            @Override
            public void onSuccess(List<TabBean> list) {
                mView.callBackSuccess(1,list);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * When nobody is logged in, this returns with no view callback at all, so the view gets
     * neither success nor error.
     */
    public void requestSignInfo(final int type){
        if (!MyApplication.isLogin()){
            return;
        }
        model.requestSignInfo(new BaseNewCallBack() {
            @Override
            public void callBackData(Object o) {
                mView.callBackSuccess(type,o);
            }

            @Override
            public void onError(String error) {
                mView.callBackError(type,error);
            }
        });
    }
    /**
     * Unlike requestSignInfo, this makes no login check. Both outcomes report under the caller's
     * type.
     */
    public void requestSign(final int type){
        model.requestSign(new BaseNewCallBack() {
            @Override
            public void callBackData(Object bean) {
                mView.callBackSuccess(type,bean);
            }

            @Override
            public void onError(String error) {
                mView.callBackError(type,error);
            }
        });
    }

    public void requestUserInfo(final boolean isTip){
        if (!MyApplication.isLogin()){
            return;
        }
        model.requestUserInfo(new BaseNewCallBack() {
            @Override
            public void callBackData(Object bean) {
                mView.callBackSuccess(6,bean);
                // isTip only adds a refresh-complete tip after the data has been delivered. Errors
                // report under code 6 whatever isTip is.
                if (isTip){
                    mView.showTip("刷新完成");
                }
            }

            @Override
            public void onError(String error) {
                mView.callBackError(6,error);
            }
        });
    }
    public void requestActiveState(){
        if (MyApplication.isAuditMode)return;
        // Only an ActiveStateBean reaches the view; any other payload is ignored. The register
        // reward is copied into MyApplication.mAc after the view has been notified. This presenter
        // overrides no error handler for this request.
        ActiveModelImpl.INSTANCE.getInstant().requestActiveState(new ActiveCallBack() {
            @Override
            public void callBackData(Object bean) {
                if (bean instanceof ActiveStateBean){
                    mView.callBackSuccess(10,bean);
                    MyApplication.mAc.setRegisterReward(((ActiveStateBean) bean).getRegisterreward());
                }
            }
        });
    }
    public void requestActiveRedPackage(int type){
        // The type argument is forwarded to the model. The onError below declares its own type
        // parameter, which shadows this one.
        ActiveModelImpl.INSTANCE.getInstant().requestActiveRedPackage(type, new ActiveCallBack() {
            @Override
            public void callBackData(Object bean) {
                if (bean instanceof ActiveStateBean)
                    mView.callBackSuccess(11,bean);
            }

            @Override
            public void onError(int type, String error) {
                // Failures go through callBackSuccess rather than callBackError, with code 12 and
                // the error string as payload. The view must therefore expect a String under that
                // code.
                mView.callBackSuccess(12,error);
            }
        });
    }

    public void hourRewardReceive(){
        // Errors from claiming the reward become a plain tip, not a coded callBackError.
        ActiveModelImpl.INSTANCE.getInstant().hourRewardReceive(new ActiveCallBack() {
            @Override
            public void callBackData(Object data) {
                mView.callBackSuccess(2,data);
            }

            @Override
            public void onError(int type, String error) {
                mView.showTip(error);
            }
        });
    }
    public void hourRewardWatchAd(){
        // Mirrors hourRewardReceive: data goes out under code 3, and errors become a plain tip.
        ActiveModelImpl.INSTANCE.getInstant().hourRewardWatchAd(new ActiveCallBack() {
            @Override
            public void callBackData(Object data) {
                mView.callBackSuccess(3,data);
            }

            @Override
            public void onError(int type, String error) {
                mView.showTip(error);
            }
        });
    }

    public void requestHourRewardState() {
        if (MyApplication.isAuditMode)return;
        // Payloads that are not HourRewardState are dropped. No error handler is overridden here,
        // so failures produce no view call from this presenter.
        ActiveModelImpl.INSTANCE.getInstant().requestHourRewardState(new ActiveCallBack() {
            @Override
            public void callBackData(Object bean) {
                if (bean instanceof HourRewardState)
                    mView.callBackSuccess(1,bean);
            }
        });
    }
}
