package com.jalvalin.randomneighborchatNew;

import androidx.databinding.BindingBuildInfo;

/**
 * Empty class that only carries {@link BindingBuildInfo} for the data binding build.
 */
@BindingBuildInfo
public class DataBindingTriggerClass {
}
