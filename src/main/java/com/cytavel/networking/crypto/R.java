package com.cytavel.networking.crypto;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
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

    public static final class attr {
        private attr() {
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

        private styleable() {
        }

        static {
            ActionBar = new int[] {};
            ActionBarLayout = new int[] {16842931};
            ActionMenuItemView = new int[] {16843071};
            ActionMenuView = new int[] {};
            ActionMode = new int[] {2130968725, 2130968733, 2130968872, 2130969153, 2130970255, 2130970388};
            ActivityChooserView = new int[] {2130969045, 2130969444};
            AlertDialog = new int[] {};
            AnimatedStateListDrawableCompat = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            AnimatedStateListDrawableItem = new int[] {16842960, 16843161};
            AnimatedStateListDrawableTransition = new int[] {16843161, 16843849, 16843850, 16843851};
            AppCompatImageView = new int[] {16843033, 2130970169, 2130970370, 2130970371};
            AppCompatSeekBar = new int[] {16843074, 2130970366, 2130970367, 2130970368};
            AppCompatTextHelper = new int[] {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
            AppCompatTextView = new int[] {};
            AppCompatTheme = new int[] {};
            ButtonBarLayout = new int[] {2130968693};
            ColorStateListItem = new int[] {16843173, 16843551, 2130968694};
            CompoundButton = new int[] {16843015, 2130968803, 2130968809, 2130968810};
            CoordinatorLayout = new int[] {2130969497, 2130970239};
            CoordinatorLayout_Layout = new int[] {16842931, 2130969571, 2130969572, 2130969574, 2130969621, 2130969634, 2130969635};
            DrawerArrowToggle = new int[] {};
            FontFamily = new int[] {2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083};
            FontFamilyFont = new int[] {};
            GradientColor = new int[] {};
            GradientColorItem = new int[] {16843173, 16844052};
            LinearLayoutCompat = new int[] {};
            LinearLayoutCompat_Layout = new int[] {16842931, 16842996, 16842997, 16843137};
            ListPopupWindow = new int[] {16843436, 16843437};
            MenuGroup = new int[] {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
            MenuItem = new int[] {};
            MenuView = new int[] {};
            PopupWindow = new int[] {16843126, 16843465, 2130969833};
            PopupWindowBackgroundState = new int[] {2130970233};
            RecycleListView = new int[] {2130969834, 2130969840};
            SearchView = new int[] {};
            Spinner = new int[] {16842930, 16843126, 16843131, 16843362, 2130969880};
            StateListDrawable = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            StateListDrawableItem = new int[] {16843161};
            SwitchCompat = new int[] {};
            TextAppearance = new int[] {};
            Toolbar = new int[] {};
            View = new int[] {16842752, 16842970, 2130969836, 2130969839, 2130970351};
            ViewBackgroundHelper = new int[] {16842964, 2130968735, 2130968736};
            ViewStubCompat = new int[] {16842960, 16842994, 16842995};
        }
    }

    public static final class xml {
        private xml() {
        }
    }
}
