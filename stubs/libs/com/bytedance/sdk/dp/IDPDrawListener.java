/*
 * Stand-in for the Pangle content SDK (not served): events of the full-screen video widget. The
 * placeholder widget sends only onDPVideoPlay.
 */
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

public abstract class IDPDrawListener {

    public void onDPRefreshFinish() {
    }

    public void onDPPageChange(int position) {
    }

    public void onDPPageChange(int position, Map<String, Object> extraInfo) {
    }

    public void onDPVideoPlay(Map<String, Object> videoInfo) {
    }

    public void onDPVideoPause(Map<String, Object> videoInfo) {
    }

    public void onDPVideoContinue(Map<String, Object> videoInfo) {
    }

    public void onDPVideoCompletion(Map<String, Object> videoInfo) {
    }

    public void onDPVideoOver(Map<String, Object> videoInfo) {
    }

    public void onDPClose() {
    }

    public void onDPClickAuthorName(Map<String, Object> extraInfo) {
    }

    public void onDPClickAvatar(Map<String, Object> extraInfo) {
    }

    public void onDPClickComment(Map<String, Object> extraInfo) {
    }

    public void onDPClickLike(boolean isLike, Map<String, Object> extraInfo) {
    }

    public void onDPRequestStart(Map<String, Object> extraInfo) {
    }

    public void onDPRequestSuccess(List<Map<String, Object>> list) {
    }

    public void onDPRequestFail(int code, String msg, Map<String, Object> extraInfo) {
    }

    public void onDPReportResult(boolean isSuccess) {
    }

    public void onDPReportResult(boolean isSuccess, Map<String, Object> extraInfo) {
    }
}
