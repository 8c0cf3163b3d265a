package com.fenneren.base.commun

/**
 * The three apps built from this code. Exactly three: the code switches over them without else.
 */
sealed class AppName {
    object F24 : AppName()
    object RFI : AppName()
    object MCD : AppName()
}
