package com.fenritec.common.constants

object Constant {
    /** DES key and IV of the stroke-GIF word parameter (placeholders). */
    const val ENCRYP_KEY = "ENCRYPT_KEY_PLACEHOLDER"
    const val ENCRYP_IV = "ENCRYPT_IV_PLACEHOLDER"

    /** Link shared by the share page. */
    const val SHARE_URL = "https://api.reader-app.example/share/"
}
