/*
 * Ethnicity options stored on ModelInfo, which defaults to Unknown and keeps a separate free-text
 * other value.
 */
package com.renvara.easyrelease.data.release;

public enum Ethnicity {
    Unknown,
    Asian_Chinese,
    Asian_Japanese,
    Asian_Korean,
    Asian_Indian,
    Asian_Other,
    Asian,
    CaucasianWhite,
    HispanicLatin,
    MiddleEastern,
    NativeAmerican,
    PacificIslander,
    Black,
    MixedRace,
    AfricanAmerican,
    Other
}
