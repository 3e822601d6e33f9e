package com.vellania.geet.entity.sorting;

/**
 * The "config" object of a sort list. The app reads none of its keys.
 */
public class Config {
}
