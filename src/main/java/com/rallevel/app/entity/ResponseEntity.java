/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.rallevel.app.entity;

public class ResponseEntity {
}
