package cn.teldero.livesdk.common.util.http;

import android.view.View;

import cn.teldero.livesdk.common.model.BaseResp;

/**
 * The callback of one live-server request: parses the answer, then hears success or failure,
 * then onFinished. A non-null progressAttachTo() shows the loading view over that view.
 */
public interface YZLiveHttpCallback<T> {

    BaseResp<T> parseData(String data);

    void onSucceed(T data);

    void onFailure(String tips, Exception e);

    void onFinished();

    View progressAttachTo();
}
