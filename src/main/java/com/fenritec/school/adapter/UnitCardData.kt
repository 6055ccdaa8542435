/*
 * Immutable input for one unit card: its name, three word lists, chapter names and lock flag.
 */
package com.fenritec.school.adapter

data class UnitCardData(
    val unitName: String,
    val recognitionWords: List<String>,
    val writingWords: List<String>,
    val vocabWords: List<String>,
    val chapterNames: List<String>,
    val locked: Boolean = false
)
