package com.solrivex.inbestwallet.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The type List&lt;T&gt; for Gson, built from the element class at run time.
 */
public class DeserializeList<T> implements ParameterizedType {
    private final Class<T> mClassType;

    public DeserializeList(Class<T> classType) {
        mClassType = classType;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{mClassType};
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
