/*
 * Holds one language's configuration as an immutable value: a code and label, plus menu,
 * push-alert, GDPR, breaking-news, ad-insertion, skip-URL and update-app sections. Only code,
 * label and menuHomeCategories are required; every other section may be null.
 */
package com.fenneren.data.entity.skeleton

import com.fenneren.data.entity.skeleton.app.SkipUrls
import com.fenneren.data.entity.skeleton.app.TaxonomyIdentifier
import com.fenneren.data.entity.skeleton.grpd.Gdpr
import com.fenneren.data.entity.skeleton.menu.AdInserter
import com.fenneren.data.entity.skeleton.menu.BreakingNew
import com.fenneren.data.entity.skeleton.menu.MenuCategories
import com.fenneren.data.entity.skeleton.menu.MenuHotTags
import com.fenneren.data.entity.skeleton.menu.MenuPlayer
import com.fenneren.data.entity.skeleton.push.AlertCategoryCodePush

/**
 * As a data class, equality, hashCode and copy cover all constructor properties, so two values
 * with the same code but different menus are unequal.
 */
data class Language(
    val code: String,
    val label: String,

    val taxonomyIdentifier: TaxonomyIdentifier?,

    val menuHomeCategories: MenuCategories,
    val menuHotTags: MenuHotTags?,
    val menuBurgerCategories: MenuCategories?,
    val menuBurgerExtra: MenuCategories?,
    val menuPlayerCategories: MenuPlayer?,

    val alertCategoryCodePush: AlertCategoryCodePush?,

    val gdprNotificationCategory: Gdpr?,
    val breakingNewsCategory: BreakingNew?,
    val adInserter: AdInserter?,

    val skipUrls: SkipUrls?,

    val updateAppTexte: UpdateApp?
)
