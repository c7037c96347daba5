package com.cytavel.magiccube.parser.spans;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * A leading-margin bullet drawn as a filled circle; it is parcelable, so the field order must stay
 * the same on write and read.
 */
public class MyBulletSpan implements ParcelableSpan, LeadingMarginSpan {
    /**
     * The default gap between the bullets and text.
     */
    public static final int STANDARD_GAP_WIDTH = 30;
    /**
     * The default radius or the bullets
     */
    private static final int STANDARD_BULLET_RADIUS = 8;
    /**
     * The standard color for BulletSpans with no alpha details
     */
    private static final int STANDARD_COLOR = Color.parseColor("#879099");
    /**
     * The value of the bullet gap to be applied
     */
    private int mGapWidth = STANDARD_GAP_WIDTH;
    /**
     * The value of the bullet radius to be applied
     */
    private int mBulletRadius = STANDARD_BULLET_RADIUS;

    /**
     * The color of the bullet to be drawn
     */
    private int mColor = STANDARD_COLOR;

    /**
     * Flag to determine whether or not the we want the span to handle color at all
     */
    private boolean mWantColor = false;

    private int lineSpacingExtra = 0;




    /**
     * Constructor
     */
    public MyBulletSpan() {
        // Without an explicit color the paint's current color is used, because wantColor stays
        // false.
        this(STANDARD_GAP_WIDTH, STANDARD_COLOR, false,STANDARD_BULLET_RADIUS,0);
    }

    /**
     * Constructor
     *
     * @param gapWidth the distance between the Bullet's origin and the text
     */
    public MyBulletSpan(int gapWidth) {
        this(gapWidth, STANDARD_COLOR, false,STANDARD_BULLET_RADIUS,0);
    }

    /**
     * Constructor
     *
     * @param gapWidth the distance between the Bullet's origin and the text
     * @param color    the color of the Bullet
     */
    public MyBulletSpan(int gapWidth, int color) {
        this(gapWidth, color, true,STANDARD_BULLET_RADIUS,0);
    }

    /**
     * This overload always enables the custom color.
     */
    public MyBulletSpan(int gapWidth, int color,int mBulletRadius,int lineSpacingExtra) {
        this(gapWidth, color, true,mBulletRadius,lineSpacingExtra);
    }

    private MyBulletSpan(int gapWidth, int color, boolean wantColor,int mBulletRadius,int lineSpacingExtra) {
        mGapWidth = gapWidth;
        this.mBulletRadius = mBulletRadius;
        mColor = color;
        mWantColor = wantColor;
        this.lineSpacingExtra = lineSpacingExtra;
    }


    /**
     * Constructor - copies gapWidth and color from the parcel that is unmarshaled
     *
     * @param src The parcel to copy from
     */
    public MyBulletSpan(Parcel src) {
        // The read order must match writeToParcel: gap, wantColor, color, radius,
        // lineSpacingExtra.
        mGapWidth = src.readInt();
        mWantColor = src.readInt() != 0;
        mColor = src.readInt();
        mBulletRadius = src.readInt();
        lineSpacingExtra = src.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getSpanTypeId() {
        return 1008;
    }

    // The framework's ParcelableSpan also declares these (hidden in the SDK's public API); as its own spans do, they
    // hand on to the public ones.
    public int getSpanTypeIdInternal() {
        return getSpanTypeId();
    }

    public void writeToParcelInternal(Parcel dest, int flags) {
        writeToParcel(dest, flags);
    }

    /**
     * Returns the leading margin.  For BulletSpan, this is the bullet width
     * plus the gap width.
     */
    @Override
    public int getLeadingMargin(boolean first) {
        // The same on every line, first or not; e.g. radius 8 and gap 30 give a 46 px margin.
        return 2 * mBulletRadius + mGapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout l) {
        // With a layout present, the extra line spacing is left out when centring the bullet
        try {
            // Draws only on the line where the span starts, so wrapped lines of the same item get
            // no extra bullet.
            if (text instanceof Spanned && ((Spanned) text).getSpanStart(this) == start) {
                // The paint is shared with text drawing; its style and, if changed, its color are
                // restored below.
                Paint.Style style = p.getStyle();
                int oldColor = 0;
                if (mWantColor) {
                    oldColor = p.getColor();
                    p.setColor(mColor);
                }
                p.setStyle(Paint.Style.FILL);

                float yPosition;
                if (l != null) {
                    // Example: top 0, bottom 60, lineSpacingExtra 10 gives a centre of 25 instead
                    // of 30.
                    yPosition = (top + (bottom - lineSpacingExtra)) / 2.0f;
                } else {
                    yPosition = (top + bottom) / 2.0f;
                }

                // The centre sits one radius from x in the direction dir, so the circle's edge
                // touches x in both LTR and RTL.
                c.drawCircle(x + dir * mBulletRadius, yPosition, mBulletRadius, p);
                if (mWantColor) {
                    p.setColor(oldColor);
                }
                p.setStyle(style);
            }
        } catch (Throwable e) {
        }
    }

    public int getGapWidth() {
        return mGapWidth;
    }

    /**
     * Returns the radius of the bullet.
     *
     * @return the radius
     */
    public int getBulletRadius() {
        return mBulletRadius;
    }

    /**
     * Returns the color of the bullet.
     *
     * @return the color
     */
    public int getColor() {
        return mColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mGapWidth);
        dest.writeInt(mWantColor ? 1 : 0);
        dest.writeInt(mColor);
        dest.writeInt(mBulletRadius);
        dest.writeInt(lineSpacingExtra);
    }
}
