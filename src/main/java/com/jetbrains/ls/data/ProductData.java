package com.jetbrains.ls.data;

/**
 * One product of a licence record. Its fields and getters are named only in LicenseChecker's hidden call
 * descriptors, so none is written here.
 */
public class ProductData {
}
