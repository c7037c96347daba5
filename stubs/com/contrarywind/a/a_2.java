package com.contrarywind.a;

/**
 * Stand-in for the WheelView library's item adapter (contrarywind WheelView, not served), under
 * the name the code uses: a() is the number of items, a(index) the item shown at the index.
 */
public interface a_2<T> {
    int a();

    T a(int index);
}
