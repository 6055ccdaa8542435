/*
 * Shared background index read by PracticeFragment: 0 selects the grassland drawable and 1 the
 * bamboo one.
 */
package com.fenritec.index.fragments

object RandomRatBackground{
    var randomRatBackground:Int = 0
}
