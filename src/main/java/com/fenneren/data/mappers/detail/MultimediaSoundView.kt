/*
 * A sound row: its address, with optional title and legend.
 */
package com.fenneren.data.mappers.detail

class MultimediaSoundView(val title: String?, val url: String, val legend: String?)
