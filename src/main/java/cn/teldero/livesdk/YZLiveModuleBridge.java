/*
 * Routes integer action ids from a live module to the embedded SDK interface: sendMessage asks
 * buildAction for a Runnable and either runs it at once or posts it to a main-looper handler after
 * a delay. Every action checks for a bound sdkInterface before calling it, either when it is built
 * or when it runs, so bindSdkInterface needs to happen before messages can have any effect.
 * attachLiveModule hands a module this bridge. Unknown ids and missing parameters produce no
 * action at all.
 */
package cn.teldero.livesdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import cn.teldero.livesdk.common.listener.NetStateChangeListener;
import cn.teldero.livesdk.generic.view.IYZLiveModule;
import cn.teldero.livesdk.studio.model.StudioDetails;

public class YZLiveModuleBridge implements ILiveModuleBridge {
    private IYZLiveEmbedded sdkInterface;
    /**
     * Handler on the main looper, used only for delayed actions; immediate actions run on the
     * caller's thread.
     */
    private Handler actionHandler = new Handler(Looper.getMainLooper());

    /**
     * The holder class defers creating the single instance until getInstance is first called, and
     * class initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        static final YZLiveModuleBridge INSTANCE = new YZLiveModuleBridge();
    }

    private YZLiveModuleBridge() {
    }

    static YZLiveModuleBridge getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void attachLiveModule(IYZLiveModule liveModule) {
        if (liveModule != null) {
            // A null module is ignored; otherwise the module is given this bridge.
            liveModule.injectModuleBridge(this);
        }
    }

    @Override
    public void sendMessage(int actionId, @Nullable Bundle params) {
        sendMessage(actionId, 0, params);
    }

    @Override
    public void sendMessage(int actionId, long delayTime, @Nullable Bundle params) {
        // Only a strictly positive delay is posted; 0 or a negative value runs the action
        // synchronously, so sendMessage(id, params) executes immediately on the calling thread.
        boolean delay = delayTime > 0;
        Runnable action = buildAction(actionId, params);
        // A null action means the id is unknown or its parameters failed their checks, so nothing
        // is scheduled.
        if (action == null) {
            return;
        }
        if (delay) {
            actionHandler.postDelayed(action, delayTime);
        } else {
            action.run();
        }
    }

    /**
     * Returns this so binding can be chained, as in getInstance().bindSdkInterface(embedded).
     */
    YZLiveModuleBridge bindSdkInterface(IYZLiveEmbedded embedded) {
        this.sdkInterface = embedded;
        return this;
    }

    /**
     * Most cases read their values out of params when the Runnable is built, while 909 passes the
     * Bundle itself when it runs; null is returned when no Runnable applies.
     */
    private Runnable buildAction(final int actionId, @Nullable final Bundle params) {
        switch (actionId) {
            /**
             * 开播
             */
            case 570: {
                if (params != null) {
                    // A Runnable is returned even when the bundle has no "studio" entry; the null
                    // check inside run then makes it do nothing.
                    final StudioDetails studioOpen = params.getParcelable("studio");
                    return new Runnable() {
                        @Override
                        public void run() {
                            if (studioOpen == null) {
                                return;
                            }
                            if (sdkInterface != null) {
                                // curAttachedActivity() is read at run time, so a delayed message
                                // opens the studio on whichever activity is attached then.
                                sdkInterface.openStudio(sdkInterface.curAttachedActivity(), studioOpen);
                            }
                        }
                    };
                }
                break;
            }
            /**
             * 切换显示模式
             */
            case 577: {
                if (params != null) {
                    // The bundle must be non-null but nothing is read from it; the resulting
                    // action matches id 32, which needs no bundle at all.
                    return new Runnable() {
                        @Override
                        public void run() {
                            if (sdkInterface != null) {
                                sdkInterface.openHome(sdkInterface.curAttachedActivity(), "", "");
                            }
                        }
                    };
                }
                break;
            }
            /**
             * 呼出K歌大厅
             */
            case 32: {
                return new Runnable() {
                    @Override
                    public void run() {
                        if (sdkInterface != null) {
                            sdkInterface.openHome(sdkInterface.curAttachedActivity(), "", "");
                        }
                    }
                };
            }
            /**
             * 退出K歌房后的动作处理
             */
            case 285: {
                if (params != null) {
                    final StudioDetails studioDetails = params.getParcelable("studio");
                    // Without studio details the stashed room is cleared and the entrance resumed
                    // with two empty strings; with them the room is stashed and the entrance
                    // resumed with its playback audio and an id string.
                    if (studioDetails == null) {
                        return new Runnable() {
                            @Override
                            public void run() {
                                if (sdkInterface != null) {
                                    sdkInterface.stashStudioRoom(null);
                                    sdkInterface.resumeEntrance("", "");
                                }
                            }
                        };
                    } else {
                        // anchorId stays empty unless getAnchor() is non-null; the values are
                        // copied into finals so the anonymous Runnable can capture them.
                        String anchorId = "";
                        if (studioDetails.getAnchor() != null) {
                            anchorId = studioDetails.getAvatar();
                        }
                        final String playback = studioDetails.getPlaybackAudio();
                        final String finalAnchorId = anchorId;
                        return new Runnable() {
                            @Override
                            public void run() {
                                if (sdkInterface != null) {
                                    sdkInterface.stashStudioRoom(studioDetails);
                                    sdkInterface.resumeEntrance(playback, finalAnchorId);
                                }
                            }
                        };
                    }
                }
                break;
            }
            /**
             * 订阅或取消订阅网络状态变化
             */
            case 921:
            case 622: {
                final NetStateChangeListener listener;
                // The listener comes from the "conn_observer" serializable entry and must
                // implement NetStateChangeListener; any other value, a missing entry or a null
                // bundle yields no action.
                if (params != null
                        && params.getSerializable("conn_observer") != null
                        && params.getSerializable("conn_observer") instanceof NetStateChangeListener) {
                    listener = (NetStateChangeListener) params.getSerializable("conn_observer");
                } else {
                    listener = null;
                }
                if (listener != null) {
                    return new Runnable() {
                        @Override
                        public void run() {
                            if (sdkInterface != null) {
                                // Ids 921 and 622 share this Runnable: 921 subscribes the listener
                                // and 622 unsubscribes it.
                                if (actionId == 921) {
                                    sdkInterface.subscribeNetworkChange(listener);
                                } else {
                                    sdkInterface.unSubscribeNetworkChange(listener);
                                }
                            }

                        }
                    };
                }
                break;
            }
            case 909: {
                // Checks the binding when building rather than inside run, then forwards the whole
                // bundle to notifyStateChanged.
                if (params != null && sdkInterface != null) {
                    return new Runnable() {
                        @Override
                        public void run() {
                            sdkInterface.notifyStateChanged(params);
                        }
                    };
                }
                break;
            }
            default:
                break;
        }
        // Reached by unknown ids and by cases whose parameters failed their checks.
        return null;
    }
}
