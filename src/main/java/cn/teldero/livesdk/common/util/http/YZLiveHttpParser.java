package cn.teldero.livesdk.common.util.http;

import cn.teldero.livesdk.common.model.BaseResp;

/**
 * Turns an answer's body into its envelope and data.
 */
public interface YZLiveHttpParser<T> {

    BaseResp<T> parse(String data);
}
