/*
 * Holds sixteen nullable strings, one for each two-letter key such as fr, en or ru; as a data
 * class, its equality compares all sixteen.
 */
package com.fenneren.data.entity.skeleton.app

data class TagThemaUrlPrefix(
    val fr: String?,
    val en: String?,
    val es: String?,
    val ar: String?,
    val cn: String?,
    val fa: String?,
    val ha: String?,
    val km: String?,
    val sw: String?,
    val ma: String?,
    val ff: String?,
    val pt: String?,
    val br: String?,
    val ru: String?,
    val vi: String?,
    val uk: String?
)
