/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.bun.miitmdid.c.j.b;

public class a_2 {
}
