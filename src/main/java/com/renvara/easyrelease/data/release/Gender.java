/*
 * Gender stored on ModelInfo, which defaults to Unknown.
 */
package com.renvara.easyrelease.data.release;

public enum Gender {
    Unknown,
    Male,
    Female
}
