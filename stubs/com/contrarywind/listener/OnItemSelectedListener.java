package com.contrarywind.listener;

/** Stand-in for the WheelView library's selection listener: the index the wheel settled on. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
