// Stand-in for the Outbrain SDK (com.outbrain.OBSDK), which is not served: the smart-feed widget is a
// plain empty view that records what it was built with. It loads nothing.
package com.outbrain.OBSDK.SFWebView;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SFWebViewWidget extends FrameLayout {
    /** Every widget built, in order. */
    public static final List<SFWebViewWidget> created = new ArrayList<>();

    public final String url;
    public final String widgetId;
    public final String installationKey;
    /** The listener last given. */
    public SFWebViewClickListener clickListener;

    public SFWebViewWidget(ViewGroup parent, String url, String widgetId, String installationKey,
                           SFWebViewClickListener clickListener) {
        super(parent.getContext());
        this.url = url;
        this.widgetId = widgetId;
        this.installationKey = installationKey;
        this.clickListener = clickListener;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        created.add(this);
    }

    public void setSfWebViewClickListener(SFWebViewClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
