/*
 * Legal languages a release can use. defaultLegalLanguageForLocale picks one by matching a
 * resource string to a constant name.
 */
package com.renvara.easyrelease.data;

public enum LegalLanguage
{
    EnglishUS,
    English,
    German,
    French,
    FrenchAlternate,
    Italian,
    Spanish,
    Swedish,
    PortugueseBrasil,
    PortugueseEurope,
    Polish,
    Russian,
    Korean,
    Japanese,
    ChineseSimplified,
    ChineseTraditional,
}
