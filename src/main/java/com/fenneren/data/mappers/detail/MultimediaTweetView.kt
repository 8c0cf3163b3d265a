package com.fenneren.data.mappers.detail

/**
 * An embedded tweet, an Opta widget or an embed: its HTML in body.
 */
class MultimediaTweetView(val body: String?, val title: String?, val legend: String?)
