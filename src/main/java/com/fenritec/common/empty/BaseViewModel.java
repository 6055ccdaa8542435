package com.fenritec.common.empty;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** ViewModel with a load state. Java, so Kotlin callers can use both loadStatus and getLoadStatus(). */
public class BaseViewModel extends ViewModel {

    private final MutableLiveData<LoadStatus> loadStatus = new MutableLiveData<>();

    public MutableLiveData<LoadStatus> getLoadStatus() {
        return loadStatus;
    }

    /** Log tag: the simple class name. */
    public String getMTag() {
        return getClass().getSimpleName();
    }
}
