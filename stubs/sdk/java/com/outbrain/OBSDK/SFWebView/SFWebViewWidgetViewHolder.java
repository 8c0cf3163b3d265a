// Stand-in for the Outbrain SDK (com.outbrain.OBSDK), which is not served: the list row that holds
// the smart-feed widget.
package com.outbrain.OBSDK.SFWebView;

import androidx.recyclerview.widget.RecyclerView;

public class SFWebViewWidgetViewHolder extends RecyclerView.ViewHolder {
    public SFWebViewWidgetViewHolder(SFWebViewWidget widget) {
        super(widget);
    }
}
