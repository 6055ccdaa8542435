package com.fenritec.common.api.entry

/** Learned common characters; only counted (LitePal.count in ShareActivity). */
class CommonBean
