package com.fenneren.showdetails.holder

import android.view.View

/** An embedded live blog (scribble), shown like the arena block. */
class EmScbblWebViewVH(itemView: View) : EmArenaWebViewVH(itemView) {

    fun bindView(body: String?) {
        bindView(body, "")
    }
}
