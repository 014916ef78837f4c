package com.melberio.making.Adapter;

/**
 * Empty class with no members or behaviour.
 */
public class CategoriesPagerAdapter {
}
