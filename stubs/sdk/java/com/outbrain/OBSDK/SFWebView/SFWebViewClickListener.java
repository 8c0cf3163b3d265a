// Stand-in for the Outbrain SDK (com.outbrain.OBSDK), which is not served.
package com.outbrain.OBSDK.SFWebView;

public interface SFWebViewClickListener {
    void onOrganicClick(String url);
}
