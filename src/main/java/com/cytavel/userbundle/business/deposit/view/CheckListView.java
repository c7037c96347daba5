package com.cytavel.userbundle.business.deposit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ArrayRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The refund page's list of reasons, one check box each (a string array). The last reason is the
 * "other" one: checked, it opens a field for the user's own words. Each reason may have a message
 * (an array of the same length) that shows under it while it is checked. The listener hears, after
 * each change, whether any reason is checked.
 */
public class CheckListView extends LinearLayout {

    /** The most characters the other reason's own words may have. */
    public static final int OTHER_MAX_LENGTH = 100;

    public interface OnCheckResultListener {
        void onResult(boolean isChecked);
    }

    private final List<CheckBox> items = new ArrayList<>();
    private final List<TextView> messages = new ArrayList<>();
    private final EditText otherEdt;
    private OnCheckResultListener listener;

    public CheckListView(Context context) {
        this(context, null);
    }

    public CheckListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        otherEdt = new EditText(context);
        otherEdt.setVisibility(GONE);
    }

    public void setOnCheckResultListener(OnCheckResultListener listener) {
        this.listener = listener;
    }

    public void setItemArrayResId(@ArrayRes int id) {
        removeAllViews();
        items.clear();
        messages.clear();
        for (String text : getResources().getStringArray(id)) {
            CheckBox item = new CheckBox(getContext());
            item.setText(text);
            TextView message = new TextView(getContext());
            message.setVisibility(GONE);
            item.setOnCheckedChangeListener((button, checked) -> onItemChanged());
            items.add(item);
            messages.add(message);
            addView(item);
            addView(message);
        }
        addView(otherEdt);
    }

    /** The messages, in the order of the reasons; a reason with an empty one shows none. */
    public void setItemMsgArrayResId(@ArrayRes int id) {
        String[] texts = getResources().getStringArray(id);
        for (int i = 0; i < messages.size() && i < texts.length; i++) {
            messages.get(i).setText(texts[i]);
        }
        onItemChanged();
    }

    /** Checks or clears every reason. */
    public void setChecked(boolean checked) {
        for (CheckBox item : items) {
            item.setChecked(checked);
        }
    }

    /** Checks or clears the other reason. */
    public void setOther(boolean checked) {
        if (!items.isEmpty()) {
            items.get(items.size() - 1).setChecked(checked);
        }
    }

    /** True while the other reason's words are within OTHER_MAX_LENGTH (its caller submits then). */
    public boolean isOtherOverMaxLength() {
        return otherEdt.getText().length() <= OTHER_MAX_LENGTH;
    }

    /** The checked reasons' texts; the other reason gives the user's words when there are some. */
    public ArrayList<String> getResultList() {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isChecked()) {
                continue;
            }
            String own = otherEdt.getText().toString().trim();
            boolean other = i == items.size() - 1;
            result.add(other && !TextUtils.isEmpty(own) ? own : items.get(i).getText().toString());
        }
        return result;
    }

    private void onItemChanged() {
        boolean any = false;
        for (int i = 0; i < items.size(); i++) {
            boolean checked = items.get(i).isChecked();
            any |= checked;
            messages.get(i).setVisibility(checked && messages.get(i).length() > 0 ? VISIBLE : GONE);
        }
        otherEdt.setVisibility(!items.isEmpty() && items.get(items.size() - 1).isChecked() ? VISIBLE : GONE);
        if (listener != null) {
            listener.onResult(any);
        }
    }
}
