package com.cytavel.paybundle;

public final class R {
    private R() {
    }


    public static final class anim {

        private anim() {
        }
    }

    public static final class attr {

        private attr() {
        }
    }

    public static final class bool {

        private bool() {
        }
    }

    public static final class color {

        private color() {
        }
    }

    public static final class dimen {

        private dimen() {
        }
    }

    public static final class drawable {

        private drawable() {
        }
    }

    public static final class id {

        private id() {
        }
    }

    public static final class integer {

        private integer() {
        }
    }

    public static final class interpolator {

        private interpolator() {
        }
    }

    public static final class layout {

        private layout() {
        }
    }

    public static final class string {

        private string() {
        }
    }

    public static final class style {

        private style() {
        }
    }

    public static final class styleable {

        public static final int[] ActionBar;
        public static final int[] ActionBarLayout;
        public static final int[] ActionMenuItemView;
        public static final int[] ActionMenuView;
        public static final int[] ActionMode;
        public static final int[] ActivityChooserView;
        public static final int[] AlertDialog;
        public static final int[] AnimatedStateListDrawableCompat;
        public static final int[] AnimatedStateListDrawableItem;
        public static final int[] AnimatedStateListDrawableTransition;
        public static final int[] AppCompatImageView;
        public static final int[] AppCompatSeekBar;
        public static final int[] AppCompatTextHelper;
        public static final int[] AppCompatTextView;
        public static final int[] AppCompatTheme;
        public static final int[] ButtonBarLayout;
        public static final int[] ColorStateListItem;
        public static final int[] CompoundButton;
        public static final int[] CoordinatorLayout;
        public static final int[] CoordinatorLayout_Layout;
        public static final int[] DrawerArrowToggle;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int[] GradientColor;
        public static final int[] GradientColorItem;
        public static final int[] LinearLayoutCompat;
        public static final int[] LinearLayoutCompat_Layout;
        public static final int[] ListPopupWindow;
        public static final int[] MenuGroup;
        public static final int[] MenuItem;
        public static final int[] MenuView;
        public static final int[] PopupWindow;
        public static final int[] PopupWindowBackgroundState;
        public static final int[] RecycleListView;
        public static final int[] SearchView;
        public static final int[] Spinner;
        public static final int[] StateListDrawable;
        public static final int[] StateListDrawableItem;
        public static final int[] SwitchCompat;
        public static final int[] TextAppearance;
        public static final int[] Toolbar;
        public static final int[] View;
        public static final int[] ViewBackgroundHelper;
        public static final int[] ViewStubCompat;

        static {
            ActionBar = new int[]{2130968725, 2130968733, 2130968734, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130968956, 2130968967, 2130968968, 2130969016, 2130969153, 2130969159, 2130969402, 2130969403, 2130969413, 2130969442, 2130969479, 2130969733, 2130969819, 2130969880, 2130969889, 2130969890, 2130970252, 2130970255, 2130970377, 2130970388};
            ActionBarLayout = new int[]{16842931};
            ActionMenuItemView = new int[]{16843071};
            ActionMenuView = new int[0];
            ActionMode = new int[]{2130968725, 2130968733, 2130968872, 2130969153, 2130970255, 2130970388};
            ActivityChooserView = new int[]{2130969045, 2130969444};
            AlertDialog = new int[]{16842994, 2130968805, 2130968806, 2130969699, 2130969701, 2130969814, 2130970098, 2130970102};
            AnimatedStateListDrawableCompat = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            AnimatedStateListDrawableItem = new int[]{16842960, 16843161};
            AnimatedStateListDrawableTransition = new int[]{16843161, 16843849, 16843850, 16843851};
            AppCompatImageView = new int[]{16843033, 2130970169, 2130970370, 2130970371};
            AppCompatSeekBar = new int[]{16843074, 2130970366, 2130970367, 2130970368};
            AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
            AppCompatTextView = new int[]{16842804, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968978, 2130968979, 2130968980, 2130968981, 2130968983, 2130968984, 2130968985, 2130968986, 2130969071, 2130969076, 2130969085, 2130969567, 2130969689, 2130970312, 2130970342};
            AppCompatTheme = new int[]{16842839, 16842926, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968618, 2130968619, 2130968620, 2130968621, 2130968622, 2130968623, 2130968624, 2130968625, 2130968626, 2130968627, 2130968628, 2130968629, 2130968633, 2130968635, 2130968636, 2130968637, 2130968638, 2130968715, 2130968767, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968807, 2130968808, 2130968828, 2130968836, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968893, 2130968894, 2130968900, 2130968923, 2130968964, 2130968965, 2130968966, 2130968972, 2130968974, 2130968988, 2130968989, 2130969012, 2130969013, 2130969014, 2130969402, 2130969439, 2130969695, 2130969696, 2130969697, 2130969698, 2130969712, 2130969713, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969719, 2130969720, 2130969843, 2130969844, 2130969845, 2130969879, 2130969881, 2130969947, 2130969953, 2130969954, 2130969955, 2130970059, 2130970063, 2130970073, 2130970074, 2130970165, 2130970166, 2130970267, 2130970323, 2130970325, 2130970326, 2130970327, 2130970329, 2130970330, 2130970331, 2130970332, 2130970336, 2130970337, 2130970391, 2130970392, 2130970393, 2130970394, 2130970472, 2130970512, 2130970513, 2130970514, 2130970515, 2130970516, 2130970517, 2130970518, 2130970519, 2130970520, 2130970521};
            ButtonBarLayout = new int[]{2130968693};
            ColorStateListItem = new int[]{16843173, 16843551, 2130968694};
            CompoundButton = new int[]{16843015, 2130968803, 2130968809, 2130968810};
            CoordinatorLayout = new int[]{2130969497, 2130970239};
            CoordinatorLayout_Layout = new int[]{16842931, 2130969571, 2130969572, 2130969574, 2130969621, 2130969634, 2130969635};
            DrawerArrowToggle = new int[]{2130968706, 2130968707, 2130968746, 2130968879, 2130968982, 2130969103, 2130970164, 2130970353};
            FontFamily = new int[]{2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969075, 2130969084, 2130969085, 2130969086, 2130970421};
            GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
            GradientColorItem = new int[]{16843173, 16844052};
            LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968968, 2130968973, 2130969809, 2130970091};
            LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
            ListPopupWindow = new int[]{16843436, 16843437};
            MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
            MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968610, 2130968630, 2130968632, 2130968695, 2130968908, 2130969428, 2130969429, 2130969829, 2130970086, 2130970396};
            MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969885, 2130970248};
            PopupWindow = new int[]{16843126, 16843465, 2130969833};
            PopupWindowBackgroundState = new int[]{2130970233};
            RecycleListView = new int[]{2130969834, 2130969840};
            SearchView = new int[]{16842970, 16843039, 16843296, 16843364, 2130968865, 2130968903, 2130968961, 2130969107, 2130969438, 2130969568, 2130969944, 2130969945, 2130970057, 2130970058, 2130970250, 2130970259, 2130970473};
            Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130969880};
            StateListDrawable = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            StateListDrawableItem = new int[]{16843161};
            SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130970096, 2130970167, 2130970264, 2130970266, 2130970268, 2130970359, 2130970360, 2130970361, 2130970413, 2130970418, 2130970419};
            TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969076, 2130969085, 2130970312, 2130970342};
            Toolbar = new int[]{16842927, 16843072, 2130968804, 2130968875, 2130968876, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130969733, 2130969734, 2130969801, 2130969810, 2130969817, 2130969818, 2130969880, 2130970252, 2130970253, 2130970254, 2130970377, 2130970380, 2130970381, 2130970382, 2130970383, 2130970384, 2130970385, 2130970386, 2130970387};
            View = new int[]{16842752, 16842970, 2130969836, 2130969839, 2130970351};
            ViewBackgroundHelper = new int[]{16842964, 2130968735, 2130968736};
            ViewStubCompat = new int[]{16842960, 16842994, 16842995};
        }

        private styleable() {
        }
    }

    public static final class xml
    {
        private xml() {}
    }
}
