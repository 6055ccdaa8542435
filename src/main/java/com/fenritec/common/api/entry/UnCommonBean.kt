package com.fenritec.common.api.entry

/** Learned uncommon characters; only counted (LitePal.count in ShareActivity). */
class UnCommonBean
