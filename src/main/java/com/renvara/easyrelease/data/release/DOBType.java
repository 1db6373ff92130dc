/*
 * Source of a model's age: birth date, stated status, or unknown.
 */
package com.renvara.easyrelease.data.release;

public enum DOBType {
    Unknown,
    Date,
    Adult,
    Minor
}
