/*
 * Runtime-retained method annotation that marks a handler for a permission that was permanently
 * denied, matched to a request by its requestCode.
 */
package com.rallevel.app.tools.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限被永久拒绝（不再询问）时回调
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionDenied {
    int requestCode();
}
