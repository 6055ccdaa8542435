package com.fenritec.school.utils

/*
 * 学习类型：识字 写字 词句。枚举类型只有调用者可以传递，其他类型传递进来编译器都会提示。
 * Recognition: to identify and remember the visual appearance and meaning of words or symbols.
 * Writing: the act of forming letters, words, or characters with a pen, pencil, or other implement.
 * Vocabulary: the set of words used in a particular language, or by a particular person or group, and typically documented in a dictionary.
 */
enum class LearningType {
    /**
     * GradeRecord persists the ordinal, so new values must go at the end and existing ones must
     * not be reordered.
     */
    RECOGNITION, WRITING, VOCABULARY
}
