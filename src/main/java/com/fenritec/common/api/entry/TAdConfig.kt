package com.fenritec.common.api.entry

/** Ad config answer; only named as a type argument (ads are removed). */
class TAdConfig
