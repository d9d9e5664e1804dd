/*
 * A small stand-in written for this project for the PermissionGen library
 * (kr.co.namee.permissiongen), which is not served by any reachable registry.
 * Only the members the app calls are here.
 */
package kr.co.namee.permissiongen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记权限全部授予后调用的方法（public、无参数）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionSuccess {
    int requestCode();
}
