/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.rallevel.app.libs;

public class Test {}
