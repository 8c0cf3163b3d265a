package com.fenneren.player

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView

/**
 * The views of a player with a programme carousel. The concrete player binds the ones it uses.
 */
abstract class CarouselPlayerFragment : BasePlayerFragment() {
    abstract var recyclerView: RecyclerView
    abstract var seekBarSlider: LinearSegmentedSeekBar
    abstract var progressViewPlayLive: ProgressBar
    abstract var collapsedLiveIcon: LinearLayout
    abstract var collapsedPlayBtn: ImageView
    abstract var collapsedCloseView: ImageView
    abstract var expendedPlayBtn: ImageView
    abstract var imageViewShare: ImageView
    abstract var imageViewClose: ImageView
    abstract var expendedNativeVideoView: VideoView?
}
