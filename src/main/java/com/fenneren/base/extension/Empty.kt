package com.fenneren.base.extension

/** The empty string, for a value that stands for "none". */
fun String.Companion.empty(): String = ""

/** The same, where no String receiver can be written (e.g. in a constructor delegation). */
fun empty(): String = ""
