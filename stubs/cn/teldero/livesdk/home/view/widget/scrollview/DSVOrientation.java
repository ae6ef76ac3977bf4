/*
 * Stand-in for the carousel library's orientation enum (repackaged under the maker's package and
 * not served): the one value the lobby sets, mapped onto a LinearLayoutManager orientation.
 */
package cn.teldero.livesdk.home.view.widget.scrollview;

import android.support.v7.widget.LinearLayoutManager;

public enum DSVOrientation {
    HORIZONTAL(LinearLayoutManager.HORIZONTAL);

    final int layoutOrientation;

    DSVOrientation(int layoutOrientation) {
        this.layoutOrientation = layoutOrientation;
    }
}
