// Stand-in for the camera-effects library's sticker description.
package com.momo.mcamera.mask;

public class MaskModel {
}
