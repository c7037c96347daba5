package com.cytavel.userbundle.business.deleteaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.deleteaccount.failure.DeleteAccountFailureActivity;
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The reasons the delete check gives for keeping an account: one row each, the stored note under
 * code 3008, a link to handle a reason that has one; no reason, no page.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountFailureActivityTest {

    private static DeleteAccountCheckData reason(int code, String msg, String redirectUrl) {
        DeleteAccountCheckData data = new DeleteAccountCheckData();
        data.setCode(code);
        data.setMsg(msg);
        data.setRedirectUrl(redirectUrl);
        return data;
    }

    private static DeleteAccountFailureActivity open(ArrayList<DeleteAccountCheckData> reasons) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putSerializable("interceptList", reasons);
        DeleteAccountFailureActivity.start(host, bundle);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(DeleteAccountFailureActivity.class, intent).setup().get();
    }

    @Test
    public void eachReasonIsListedWithItsNoteAndLink() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_user_delete_account_info", Context.MODE_PRIVATE)
                .edit().putString("user_delete_account_info", "Ask the developers to unbind you").commit();
        ArrayList<DeleteAccountCheckData> reasons = new ArrayList<>();
        reasons.add(reason(3008, "Developer account bound", ""));
        reasons.add(reason(3001, "Unpaid order", "https://m.example/orders"));
        DeleteAccountFailureActivity page = open(reasons);
        RecyclerView list = page.findViewById(R.id.user_str_delete_failure_reasons);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());

        View first = list.getChildAt(0);
        assertEquals("Developer account bound",
                ((TextView) first.findViewById(R.id.user_delete_failure_reason_title)).getText().toString());
        TextView note = first.findViewById(R.id.user_delete_failure_reason_desc);
        assertEquals(View.VISIBLE, note.getVisibility());
        assertEquals("Ask the developers to unbind you", note.getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.user_delete_failure_reason_handle).getVisibility());

        View second = list.getChildAt(1);
        assertEquals(View.GONE, second.findViewById(R.id.user_delete_failure_reason_desc).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.user_delete_failure_reason_handle).getVisibility());
        second.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("https://m.example/orders", opened.getStringExtra("url"));
    }

    @Test
    public void withoutAReasonThePageCloses() {
        assertTrue(open(new ArrayList<>()).isFinishing());
    }
}
