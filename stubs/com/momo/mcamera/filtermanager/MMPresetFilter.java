// Stand-in for the camera-effects library's preset filter.
package com.momo.mcamera.filtermanager;

public class MMPresetFilter {
}
