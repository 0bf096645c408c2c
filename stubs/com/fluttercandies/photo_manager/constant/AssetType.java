package com.fluttercandies.photo_manager.constant;

/** Stand-in for the photo_manager Flutter plugin's asset types (not served). */
public enum AssetType {
    Image, Video, Audio
}
