/*
 * Fills the rankings layout with one inflated row per RankInfo, in the order the caller gave, and
 * wires the close icon to dismiss. The list must not be null. The rank shown comes from the list
 * position, not from the RankInfo, and the nickname goes through StringUtils.value before display.
 */
package cn.teldero.livesdk.studio.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teldero.livesdk.common.util.ResUtil;
import cn.teldero.livesdk.common.util.StringUtils;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.common.view.YZLiveDialog;
import cn.teldero.livesdk.studio.model.RankInfo;

import java.util.List;

/**
 * An anchor's contribution rankings: rank, giver and fire points, one row each.
 */
public class RankingsDialog extends YZLiveDialog {

    private final List<RankInfo> ranks;

    public RankingsDialog(Context context, List<RankInfo> ranks) {
        super(context);
        this.ranks = ranks;
    }

    @Override
    protected int provideContentLayout() {
        return ResUtil.getLayoutId(getContext(), "wml_studio_rankings");
    }

    @Override
    protected void initContentView(Context context, View contentView) {
        super.initContentView(context, contentView);
        ViewGroup list = (ViewGroup) ViewUtils.findViewById(contentView, "wml_list_live_studio_rankings");
        // Rank labels count from 1: index 0 shows 1, index 2 shows 3.
        for (int i = 0; i < ranks.size(); i++) {
            RankInfo rank = ranks.get(i);
            View row = ViewUtils.inflate(context, "wml_studio_recycler_item_furious", null);
            ((TextView) ViewUtils.findViewById(row, "wml_tx_ranks")).setText(String.valueOf(i + 1));
            ((TextView) ViewUtils.findViewById(row, "wml_tx_name")).setText(StringUtils.value(rank.getNickname()));
            ((TextView) ViewUtils.findViewById(row, "wml_tx_point")).setText(String.valueOf(rank.getFirePoints()));
            list.addView(row);
        }
        ViewUtils.findViewById(contentView, "wml_iv_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
