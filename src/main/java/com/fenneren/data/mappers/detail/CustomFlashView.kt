package com.fenneren.data.mappers.detail

/**
 * An embedded external block (arena, scribble or external flash): its HTML or address in body.
 */
class CustomFlashView(val body: String?, val title: String?, val legend: String?)
