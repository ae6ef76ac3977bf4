/*
 * Stand-in for the carousel library's scale transformer (repackaged under the maker's package and
 * not served): the centred item keeps full size, and an item one item-width away from the centre
 * shrinks to the minimum scale.
 */
package cn.teldero.livesdk.home.view.widget.transform;

import android.view.View;

public class ScaleTransformer {

    private float minScale = 0.8f;

    /**
     * @param position the item's distance from the centre in item sizes: 0 centred, -1 or 1 one
     *                 item away; larger distances use the minimum scale.
     */
    public void transformItem(View item, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - minScale) * distance;
        item.setPivotX(item.getWidth() / 2f);
        item.setPivotY(item.getHeight() / 2f);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
