/*
 * A small stand-in written for this project for the PermissionGen library
 * (kr.co.namee.permissiongen), which is not served by any reachable registry.
 * Only the members the app calls are here.
 */
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限请求：
 * PermissionGen.with(activity).addRequestCode(code).permissions(...).request();
 * 结果在 Activity.onRequestPermissionsResult 中转给 onRequestPermissionsResult，
 * 全部授予时调用 @PermissionSuccess(requestCode = code) 的方法，否则调用 @PermissionFail 的方法。
 */
public class PermissionGen {
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    /**
     * 6.0 以下或已全部授予时直接回调成功方法，否则只申请还未授予的权限
     */
    public void request() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            invokeAnnotated(activity, PermissionSuccess.class, requestCode);
            return;
        }
        List<String> denied = findDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            invokeAnnotated(activity, PermissionSuccess.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    private static List<String> findDeniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * 权限申请结果：全部授予调用成功方法，否则（含结果为空，即申请被中断）调用失败方法
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (activity == null) {
            return;
        }
        // An empty or null grantResults counts as a refusal in this stub and calls the
        // @PermissionFail method, unlike the library, which collects only the denied entries and
        // so calls @PermissionSuccess for an empty array.
        boolean allGranted = grantResults != null && grantResults.length > 0;
        if (allGranted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        if (allGranted) {
            invokeAnnotated(activity, PermissionSuccess.class, requestCode);
        } else {
            invokeAnnotated(activity, PermissionFail.class, requestCode);
        }
    }

    /**
     * 调用 obj 上带有该注解且 requestCode 相同的无参方法（含父类中声明的方法）
     */
    private static void invokeAnnotated(Object obj, Class<? extends Annotation> annotationClass, int requestCode) {
        Method method = findMethod(obj.getClass(), annotationClass, requestCode);
        if (method == null) {
            return;
        }
        try {
            method.setAccessible(true);
            method.invoke(obj);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    /**
     * This stub also searches superclasses up to Object, unlike the library, which checks only
     * methods declared by the object's own class.
     */
    private static Method findMethod(Class<?> clazz, Class<? extends Annotation> annotationClass, int requestCode) {
        // 本类及父类声明的方法
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Annotation a = m.getAnnotation(annotationClass);
                if (a != null && m.getParameterTypes().length == 0 && requestCode == (a instanceof PermissionSuccess
                        ? ((PermissionSuccess) a).requestCode() : ((PermissionFail) a).requestCode())) {
                    return m;
                }
            }
        }
        return null;
    }
}
