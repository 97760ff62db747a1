package com.jetbrains.ls.data;

/**
 * Licence record read from a verified licence key (Gson target). Its fields and getters are named only in
 * LicenseChecker's hidden call descriptors, so none is written here.
 */
public class LicenseData {
}
