/*
 * Empty ViewModel type that adds no state or behaviour to its base.
 */
package com.fenritec.main.viewmodel;

import androidx.lifecycle.ViewModel;

public class HomeLearnViewModel extends ViewModel {
}
