/*
 * Fragment base that requires each home page to supply a title.
 */
package com.fenritec.main.fragments;

import androidx.lifecycle.ViewModel;

import com.fenritec.common.base.BaseFragment;

public abstract class HomeBaseFragment <T extends ViewModel> extends BaseFragment<T> {

    public abstract String getTitle();
}
