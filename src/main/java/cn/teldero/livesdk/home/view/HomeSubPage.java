package cn.teldero.livesdk.home.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A page of the lobby. The constructor inflates the page's layout into the page and hands it to
 * init; the lobby sets its handler afterwards and tells the page when it closes or resumes.
 */
public abstract class HomeSubPage extends FrameLayout {

    protected Handler homeHandler;

    public HomeSubPage(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(provideContentRes(context), this, true);
        init(contentView);
    }

    public void setHomeHandler(Handler handler) {
        homeHandler = handler;
    }

    public abstract int provideContentRes(Context context);

    public abstract void init(View contentView);

    public abstract void close();

    public abstract void resume();
}
