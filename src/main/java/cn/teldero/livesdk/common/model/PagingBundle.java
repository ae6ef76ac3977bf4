package cn.teldero.livesdk.common.model;

import cn.teldero.android.framework.json.annotation.JSONField;

import java.util.List;

/**
 * One page of a list answer: its items.
 */
public class PagingBundle<T> {

    @JSONField(name = "list")
    private List<T> items;

    /** True when the page holds items. */
    public boolean isAvailable() {
        return items != null && !items.isEmpty();
    }

    public List<T> getItems() {
        return items;
    }
}
