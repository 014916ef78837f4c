package com.melberio.utils;

/**
 * The same client under the second name some screens import.
 */
public class MyRetofit extends MyRetrofit {
}
