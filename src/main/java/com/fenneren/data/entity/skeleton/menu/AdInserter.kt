/*
 * Holds thirteen nullable settings mapped from JSON, where bitRate comes from the key bitRae, and
 * makes them Parcelable. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order, and CREATOR links the two for Android.
 */
package com.fenneren.data.entity.skeleton.menu

import android.os.Parcel
import android.os.Parcelable
import com.fenneren.data.KParcelable
import com.google.gson.annotations.SerializedName

/**
 * Defaults apply only when an argument is left out. An explicit null, which the Parcel constructor
 * can pass, stays null.
 */
class AdInserter(

    val url: String? = "",

    val debug: Boolean? = true,

    val apiKey: String? = "",

    val stationId: String? = "",

    val domain: String? = "",

    val companyId: Int? = 247,

    val tmax: Int? = 1000,

    val product: String? = "",

    val jingle: String? = "",

    @SerializedName("bitRae") val bitRate: Int? = 64,

    val audioFormat: String? = "",

    val vastVersion: String? = "",

    val placement: String? = ""

): KParcelable {
    /**
     * Reads the values back in writeToParcel's order. as? turns a value of another type into null
     * instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Boolean::class.java.classLoader) as? String,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? String,
        parcel.readValue(Boolean::class.java.classLoader) as? String,
        parcel.readValue(Boolean::class.java.classLoader) as? String,
        parcel.readValue(Boolean::class.java.classLoader) as? Int,
        parcel.readValue(Boolean::class.java.classLoader) as? Int,
        parcel.readValue(Boolean::class.java.classLoader) as? String,
        parcel.readValue(Boolean::class.java.classLoader) as? String,
        parcel.readValue(Boolean::class.java.classLoader) as? Int,
        parcel.readValue(Boolean::class.java.classLoader) as? String,
        parcel.readValue(Boolean::class.java.classLoader) as? String,
        parcel.readValue(Boolean::class.java.classLoader) as? String
    )

    /**
     * writeValue stores a type tag with each value so that readValue can rebuild it. Each let
     * ignores its argument and only sequences the next write, and the final let makes the whole
     * expression Unit to match the override.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) =
        dest.writeValue(url).let {
            dest.writeValue(debug)
        }.let {
            dest.writeValue(apiKey)
        }.let {
            dest.writeValue(stationId)
        }.let {
            dest.writeValue(domain)
        }.let {
            dest.writeValue(companyId)
        }.let {
            dest.writeValue(tmax)
        }.let {
            dest.writeValue(product)
        }.let {
            dest.writeValue(jingle)
        }.let {
            dest.writeValue(bitRate)
        }.let {
            dest.writeValue(audioFormat)
        }.let {
            dest.writeValue(vastVersion)
        }.let {
            dest.writeValue(placement)
        }.let { _ -> }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdInserter> = object : Parcelable.Creator<AdInserter> {
            override fun newArray(size: Int): Array<AdInserter?> = arrayOfNulls(size)

            // Delegates to the Parcel constructor, so both share one read order.
            override fun createFromParcel(source: Parcel): AdInserter = AdInserter(source)
        }
    }
}
