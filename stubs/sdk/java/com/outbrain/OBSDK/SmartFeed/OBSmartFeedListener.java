// Stand-in for the Outbrain SDK (com.outbrain.OBSDK), which is not served: the feed callbacks the app
// implements.
package com.outbrain.OBSDK.SmartFeed;

import com.outbrain.OBSDK.Entities.OBRecommendation;

public interface OBSmartFeedListener {
    void userTappedOnRecommendation(OBRecommendation recommendation);

    void userTappedOnAboutOutbrain();

    void userTappedOnAdChoicesIcon(String url);

    void userTappedOnVideo(String url);
}
