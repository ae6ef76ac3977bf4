package cn.teldero.livesdk.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the SDK's dialogs: the theme {@code Yzl_Dialog} from the host package, no title, and the
 * content layout of {@link #provideContentLayout()} handed to {@link #initContentView} once it is
 * set.
 */
public abstract class YZLiveDialog extends Dialog {

    public YZLiveDialog(Context context) {
        super(context, context.getResources().getIdentifier("Yzl_Dialog", "style", context.getPackageName()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated into the window's content, so that the layout's own size is kept.
        ViewGroup parent = getWindow().findViewById(android.R.id.content);
        View contentView = LayoutInflater.from(getContext()).inflate(provideContentLayout(), parent, false);
        setContentView(contentView, contentView.getLayoutParams());
        initContentView(getContext(), contentView);
    }

    /**
     * @return the id of the dialog's content layout
     */
    protected abstract int provideContentLayout();

    /**
     * Finds and binds the content's views; subclasses call super first.
     */
    protected void initContentView(Context context, View contentView) {
    }

    /**
     * Parameters a dialog's Builder hands to the dialog.
     */
    public static class P {
        public boolean autoDismiss;
    }
}
