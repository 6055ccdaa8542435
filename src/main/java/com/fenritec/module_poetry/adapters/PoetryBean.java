/*
 * Plain data holder that pairs an int icon value with a title string.
 */
package com.fenritec.module_poetry.adapters;

public class PoetryBean {
    public int icon;
    public String title;
}
