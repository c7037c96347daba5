/*
 * A four-cell code entry widget. Each EditText takes one character, and mInputString collects what
 * has been typed. Text watchers pass new text to add, which appends it and hands focus to the next
 * cell by enabling exactly one field. The delete-key listener calls remove, which clears the last
 * filled cell and steps focus back. When the fourth cell gets text and the buffer holds four
 * characters, the listener receives the whole string; active or clearInputString put the group
 * back on the first cell.
 */
package com.cytavel.vehicle.ui.widget.inputedittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cytavel.rentcar.R;
import com.cytavel.vehicle.ui.util.FontProvider;

public class HMUIInputEditTextGroup extends LinearLayout implements IHMUIInputEditTextGroupPresenter {


    private EditText firstEt;
    private EditText secondEt;
    private EditText thirdEt;
    private EditText forthEt;
    private Context context;
    //已输入的内容
    private StringBuilder mInputString;
    private OnInputFinishedListener onInputFinishedListener;

    public HMUIInputEditTextGroup(Context context) {
        super(context);
        init(context, null);
    }

    public HMUIInputEditTextGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HMUIInputEditTextGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Disabling click and focus on every cell but one ensures that only one cell takes input at a
     * time.
     */
    private void editInvalid(EditText editText) {
        editText.setClickable(false);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.clearFocus();
    }

    /**
     * Focusability is restored before requestFocus because a request on a non-focusable view has
     * no effect.
     */
    private void editValid(EditText editText) {
        editText.setClickable(true);
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.requestFocus();
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        final View view = inflate(context, R.layout.hmui_view_input_edit_group_with_shadow, null);
        firstEt = view.findViewById(R.id.first_et);
        secondEt = view.findViewById(R.id.second_et);
        thirdEt = view.findViewById(R.id.third_et);
        forthEt = view.findViewById(R.id.forth_et);

        firstEt.setTypeface(FontProvider.getTypeface(context));
        secondEt.setTypeface(FontProvider.getTypeface(context));
        thirdEt.setTypeface(FontProvider.getTypeface(context));
        forthEt.setTypeface(FontProvider.getTypeface(context));

        // The buffer is created in every constructor path, so later methods may read it without a
        // null check.
        mInputString = new StringBuilder();
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initEvent();
    }

    private void initEvent() {
        firstEt.setOnKeyListener(new MyKeyListener());
        secondEt.setOnKeyListener(new MyKeyListener());
        thirdEt.setOnKeyListener(new MyKeyListener());
        forthEt.setOnKeyListener(new MyKeyListener());

        firstEt.addTextChangedListener(new MyTextTextWatcher());
        secondEt.addTextChangedListener(new MyTextTextWatcher());
        thirdEt.addTextChangedListener(new MyTextTextWatcher());
        // Only the fourth cell checks for completion, in addition to appending like the other
        // cells.
        forthEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString()))
                    add(s.toString());
                // Requiring non-empty text keeps remove's setText("") on the fourth cell from
                // firing the listener.
                if (onInputFinishedListener != null && mInputString != null && mInputString.toString().length() == 4
                        && !TextUtils.isEmpty(s.toString()))
                    onInputFinishedListener.onInputFinished(mInputString.toString());
            }
        });
    }

    @Override
    public void inactive() {
        ((InputMethodManager)getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public void active() {
        // Puts input on the first cell and toggles the soft keyboard.
        editValid(firstEt);
        editInvalid(secondEt);
        editInvalid(thirdEt);
        editInvalid(forthEt);
        ((InputMethodManager)getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 2);
    }

    @Override
    public void setOnInputFinishedListener(OnInputFinishedListener listener) {
        onInputFinishedListener = listener;
    }

    @Override
    public void add(String text) {
        // Input stops once the buffer holds five or more characters. Text is appended whole, so
        // pasting "34" into a buffer holding "12" makes the length 4 in one step, and the branches
        // below key on the resulting length.
        if(mInputString == null || mInputString.length() >= 5){
            return;
        }
        mInputString.append(text);
        if (mInputString.length() == 1) {
            editInvalid(firstEt);
            editValid(secondEt);
            editInvalid(thirdEt);
            editInvalid(forthEt);
        } else if (mInputString.length() == 2) {
            editInvalid(firstEt);
            editInvalid(secondEt);
            editValid(thirdEt);
            editInvalid(forthEt);
        } else if (mInputString.length() == 3) {
            editInvalid(firstEt);
            editInvalid(secondEt);
            editInvalid(thirdEt);
            editValid(forthEt);
        } else if(mInputString.length() == 4) {
            editInvalid(firstEt);
            editInvalid(secondEt);
            editInvalid(thirdEt);
            editValid(forthEt);
        }
    }


    @Override
    public void remove() {
        if(mInputString==null || mInputString.length()<=0)
            return;
        // A length of N means cell N holds the last character, so that cell is cleared and
        // focused. For example, at length 3 the third cell is emptied and focused, and the buffer
        // drops to 2.
        if (mInputString.length() == 1) {
            firstEt.setText("");
            editValid(firstEt);
            editInvalid(secondEt);
            editInvalid(thirdEt);
            editInvalid(forthEt);
        } else if (mInputString.length() == 2) {
            secondEt.setText("");
            editInvalid(firstEt);
            editValid(secondEt);
            editInvalid(thirdEt);
            editInvalid(forthEt);
        } else if (mInputString.length() == 3) {
            thirdEt.setText("");
            editInvalid(firstEt);
            editInvalid(secondEt);
            editValid(thirdEt);
            editInvalid(forthEt);
        } else if (mInputString.length() == 4){
            forthEt.setText("");
            editInvalid(firstEt);
            editInvalid(secondEt);
            editInvalid(thirdEt);
            editValid(forthEt);
        }
        // The buffer is trimmed here and not by the watchers: setText("") above reaches
        // afterTextChanged with empty text, which add ignores.
        mInputString.deleteCharAt(mInputString.length() - 1);
    }

    @Override
    public void clearInputString() {
        mInputString.setLength(0);
        firstEt.setText("");
        secondEt.setText("");
        thirdEt.setText("");
        forthEt.setText("");
        editValid(firstEt);
        editInvalid(secondEt);
        editInvalid(thirdEt);
        editInvalid(forthEt);
    }

    @Override
    public String getText() {
        // May return fewer than four characters when the entry is incomplete.
        return mInputString == null ? null : mInputString.toString();
    }

    @Override
    public View getView() {
        return this;
    }


    /**
     * 监听删除键事件
     */
    class MyKeyListener implements OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Action 0 is a key-down, so the matching key-up does not remove a second character.
            // Returning true consumes the delete, so the EditText does not also edit its own text.
            if ((event.getAction() == 0) && (keyCode == KeyEvent.KEYCODE_DEL)) {
                remove();
                return true;
            }
            return false;
        }
    }

    /**
     * 监听输入文本事件
     */
    class MyTextTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text in the first three cells is forwarded to add; the empty text that
            // remove sets is ignored.
            if (!TextUtils.isEmpty(s.toString()))
                add(s.toString());
        }
    }
}
