/*
 * Declares an empty class that holds no state and defines no behaviour.
 */
package com.vellania.geet.entity;

public class AppDestroyed {
}
