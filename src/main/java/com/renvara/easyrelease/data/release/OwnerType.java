/*
 * Kinds of owner; OwnerInfo.needsCorpInfo treats the last two as corporate.
 */
package com.renvara.easyrelease.data.release;

public enum OwnerType {
    Unknown,
    Individual,
    Corporation,
    AuthRepOfCorp
}
