package com.fenneren.showdetails.holder

import android.view.View

/** Another embedded block, shown like the Opta widget. */
class EmEmbedWebViewVH(itemView: View) : EmOptaViewVH(itemView)
