package com.brirenex.sdks.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.json.JSONObject;

/**
 * The base of each ad plug-in. The host activity creates a plug-in, sets its Listener, calls init
 * with itself and then drives it with invoke; ad results come back through the Listener.
 */
public abstract class Plugins {

    /**
     * Set by the host to receive the results of invoke calls that carry a handler.
     */
    public interface Listener {
        void onCallback(int handler, int code, JSONObject params);
    }

    protected final String mName;
    protected final int mVersion;
    protected Activity mActivity;
    private Listener mListener;
    private RelativeLayout mParentView;

    public Plugins(String name, int version) {
        mName = name;
        mVersion = version;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void init(Context context) {
        mActivity = (Activity) context;
    }

    /**
     * 跨平台接口调用
     *
     * @return {"success":true} for a known name, otherwise {"success":false}
     */
    public abstract String invoke(String fun, JSONObject params);

    /**
     * One RelativeLayout laid over the activity's content, made on first use, that banners are
     * added to.
     */
    protected ViewGroup getParentView() {
        if (mParentView == null) {
            mParentView = new RelativeLayout(mActivity);
            mActivity.addContentView(mParentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mParentView;
    }

    protected void callback(int handler, int code, JSONObject params) {
        if (mListener != null) {
            mListener.onCallback(handler, code, params);
        }
    }
}
