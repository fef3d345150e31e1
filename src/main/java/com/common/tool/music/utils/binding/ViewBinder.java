package com.common.tool.music.utils.binding;

import android.view.View;

import java.lang.reflect.Field;

/** Fills the @ViewId fields of a screen or fragment from its view tree. */
public class ViewBinder {

    public static void bind(Object target, View root) {
        // Walks the target's class and each superclass below Object, so annotated fields declared
        // in base classes are filled as well.
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewId viewId = field.getAnnotation(ViewId.class);
                if (viewId == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // A nonzero id wins over value, a view that is not found leaves the field
                    // null, and setAccessible lets private fields be set.
                    field.set(target, root.findViewById(viewId.id() != 0 ? viewId.id() : viewId.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
