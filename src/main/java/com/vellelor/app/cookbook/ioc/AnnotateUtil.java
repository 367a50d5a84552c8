/*
 * Binds layout ids, views and click handlers declared by annotations, using reflection. Each
 * method walks from the target's class up through its superclasses until isOwnClass rejects one,
 * so subclass declarations are seen first. initBindView assigns view fields and can register the
 * target as a click listener. invokeMehode maps a clicked view's id back to a method name stored
 * in the annotation and calls that method.
 */
package com.vellelor.app.cookbook.ioc;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注解工具：读取 @BindLayout 的布局，绑定 @BindView 的控件和点击事件。
 * 注解写在对象的类或它的父类上（android.* 的类除外）。
 */
public class AnnotateUtil {

    /**
     * 类上 @BindLayout 的布局 id；类本身没有时取最近的父类的，都没有时返回 0
     */
    public static int getBindLayoutResId(Object target) {
        // The first match is returned, so when a subclass and its superclass both declare a
        // layout, the subclass value wins.
        for (Class<?> clazz = target.getClass(); isOwnClass(clazz); clazz = clazz.getSuperclass()) {
            BindLayout bindLayout = clazz.getAnnotation(BindLayout.class);
            if (bindLayout != null) {
                return bindLayout.layout();
            }
        }
        return 0;
    }

    /**
     * 在 Activity 的界面中查找控件并绑定
     */
    public static void initBindView(Activity activity) {
        initBindView(activity, activity.getWindow().getDecorView());
    }

    /**
     * 在 sourceView 中按 @BindView 的 id 查找控件并赋给 target 的字段；click 为 true 时
     * 以 target（必须实现 View.OnClickListener）作为控件的点击监听
     */
    public static void initBindView(Object target, View sourceView) {
        for (Class<?> clazz = target.getClass(); isOwnClass(clazz); clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView == null) {
                    continue;
                }
                View view = sourceView.findViewById(bindView.id());
                // 字段不是控件类型（如布局中的 fragment）时不赋值，由目标自己查找
                if (view != null && !field.getType().isInstance(view)) {
                    continue;
                }
                // Needed because getDeclaredFields also returns private fields, and set on those
                // throws IllegalAccessException unless access is enabled.
                field.setAccessible(true);
                try {
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                if (bindView.click()) {
                    // The cast throws ClassCastException when target does not implement
                    // View.OnClickListener.
                    view.setOnClickListener((View.OnClickListener) target);
                }
            }
        }
    }

    /**
     * 点击事件分发：找到 id 与 v 相同且写了 clickEvent 的 @BindView 字段（同一 id 可绑定多个字段），
     * 调用 target 中名为 clickEvent、参数为 View 的方法。没有 clickEvent 时不做处理；方法不存在时打印异常。
     */
    public static void invokeMehode(View v, Object target) {
        String methodName = null;
        // methodName == null in the loop condition stops the walk once a match is found, so the
        // nearest class's field wins when several fields share an id.
        for (Class<?> clazz = target.getClass(); methodName == null && isOwnClass(clazz);
             clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView != null && bindView.id() == v.getId() && bindView.clickEvent().length() > 0) {
                    methodName = bindView.clickEvent();
                    break;
                }
            }
        }
        if (methodName == null || methodName.length() == 0) {
            return;
        }

        // The lookup starts from the runtime class, not from the class where the field was found,
        // so the method may be declared anywhere in the hierarchy.
        Method method = findMethod(target.getClass(), methodName);
        if (method == null) {
            new NoSuchMethodException(target.getClass().getName() + "." + methodName + "(View)")
                    .printStackTrace();
            return;
        }
        method.setAccessible(true);
        try {
            method.invoke(target, v);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    private static Method findMethod(Class<?> clazz, String methodName) {
        for (; isOwnClass(clazz); clazz = clazz.getSuperclass()) {
            try {
                // getDeclaredMethod sees only methods declared in that class, private ones
                // included, and needs the parameter type to be exactly View. That is why the loop
                // walks up through the superclasses.
                return clazz.getDeclaredMethod(methodName, View.class);
            } catch (NoSuchMethodException e) {
                // 继续在父类中查找
            }
        }
        return null;
    }

    /**
     * 注解只写在应用和基础库的类上，不查找 java.* 与 android.* 的类
     */
    private static boolean isOwnClass(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        String name = clazz.getName();
        return !name.startsWith("java.") && !name.startsWith("android.");
    }
}
