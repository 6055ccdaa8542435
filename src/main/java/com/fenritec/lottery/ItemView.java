/*
 * Lets a lottery panel item switch between a focused and an unfocused look.
 */
package com.fenritec.lottery;

public interface ItemView {

    void setFocus(boolean focus);
}
