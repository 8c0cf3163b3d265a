/*
 * Bundles section views, GDPR data, tag strings, YouTube settings, advertising entries, skip URLs
 * and an optional update prompt into one object that Android can pass as a Parcelable.
 * writeToParcel flattens the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Strings or lists that read back as null are
 * replaced by String.empty() or a new empty list, so after unparcelling only the view-typed fields
 * can be null.
 */
package com.fenneren.data.mappers.skeleton

import android.os.Parcel
import android.os.Parcelable
import com.fenneren.base.extension.empty
import com.fenneren.data.KParcelable
import com.fenneren.data.entity.skeleton.UpdateAppView

data class SkeletonView(val homeSectionView: HomeSectionView?,
                        val playerSectionView: PlayerSectionView?,
                        val gdpr: GdprView?,
                        val tagAuthor: String,
                        val tagTheme: String,
                        val tagSection: String,
                        val tagProgramType: String,
                        val youtubeConfig: String,
                        val youtubeLiveId: String,
                        val code : String,
                        val featureUtils: FeatureUtils?,
                        val advertising: ArrayList<AdvertisingView> = arrayListOf(),
                        val skipUrl: String,
                        val skipUrlMapper: MutableList<String>,
                        val updateAppText: UpdateAppView? = null) : KParcelable {
    companion object {
        /**
         * Placeholder with every nullable field null, every string blank and both lists new and
         * empty; the arguments are positional, so adding a constructor field means updating this
         * call too.
         */
        fun empty() : SkeletonView = SkeletonView(
            null, null, null, "",
            "", "", "", "", "",
            "", null, arrayListOf(), "", arrayListOf(), null
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<SkeletonView> {
            override fun newArray(size: Int): Array<SkeletonView?> = arrayOfNulls(size)

            override fun createFromParcel(source: Parcel): SkeletonView = SkeletonView(source)
        }

    }

    /**
     * A Parcel keeps no field names, so this read order must match writeToParcel exactly or every
     * later field is read from the wrong data.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<HomeSectionView>(HomeSectionView::class.java.classLoader),
        parcel.readParcelable<PlayerSectionView>(PlayerSectionView::class.java.classLoader),
        parcel.readParcelable<GdprView>(GdprView::class.java.classLoader),
        parcel.readString() ?: String.empty(),
        parcel.readString() ?: String.empty(),
        parcel.readString() ?: String.empty(),
        parcel.readString() ?: String.empty(),
        parcel.readString() ?: String.empty(),
        parcel.readString() ?: String.empty(),
        parcel.readString() ?: String.empty(),
        parcel.readParcelable<FeatureUtils>(FeatureUtils::class.java.classLoader),
        parcel.createTypedArrayList(AdvertisingView.CREATOR) ?: arrayListOf(),
        parcel.readString() ?: String.empty(),
        parcel.createStringArrayList() ?: arrayListOf(),
        parcel.readParcelable<UpdateAppView>(UpdateAppView::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(homeSectionView, flags)
        writeParcelable(playerSectionView, flags)
        writeParcelable(gdpr, flags)
        writeString(tagAuthor)
        writeString(tagTheme)
        writeString(tagSection)
        writeString(tagProgramType)
        writeString(youtubeConfig)
        writeString(youtubeLiveId)
        writeString(code)
        writeParcelable(featureUtils, flags)
        // writeTypedList stores no class name per item, so the reader must supply
        // AdvertisingView.CREATOR.
        writeTypedList(advertising)
        writeString(skipUrl)
        writeStringList(skipUrlMapper)
        writeParcelable(updateAppText, flags)

    }
}
