package com.cytavel.map.location.service;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}
    }

    public static final class bool {
        private bool() {}
    }

    public static final class color {
        private color() {}
    }

    public static final class dimen {
        private dimen() {}
    }

    public static final class drawable {
        private drawable() {}
    }

    public static final class id {
        private id() {}
    }

    public static final class integer {
        private integer() {}
    }

    public static final class layout {
        private layout() {}
    }

    public static final class string {
        private string() {}
    }

    public static final class style {
        private style() {}
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130968694};
        public static final int[] CoordinatorLayout = new int[]{2130969497, 2130970239};
        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130969571, 2130969572, 2130969574, 2130969621, 2130969634, 2130969635};
        public static final int[] FontFamily = new int[]{2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969075, 2130969084, 2130969085, 2130969086, 2130970421};
        public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = new int[]{16843173, 16844052};

        private styleable() {}
    }

}
