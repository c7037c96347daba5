package com.cytavel.rent.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.rent.utils.PrivacyUtils;
import com.cytavel.rentcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The privacy dialog the home shows on first start records the consent and reports the answer. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyFragmentTest {

    private PrivacyFragment show(FragmentActivity activity, List<Boolean> answers) {
        PrivacyFragment fragment = new PrivacyFragment();
        fragment.setResultCallback(agreed -> {
            answers.add(agreed);
            return kotlin.Unit.INSTANCE;
        });
        fragment.show(activity.getSupportFragmentManager(), "PrivacyFragment");
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    @Test
    public void agreeingRecordsTheConsent() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        PrivacyFragment fragment = show(activity, answers);

        fragment.requireView().findViewById(R.id.rent_privacy_agree).performClick();

        assertEquals(1, answers.size());
        assertTrue(answers.get(0));
        assertTrue(PrivacyUtils.isPrivacyAgreed(activity));
    }

    @Test
    public void disagreeingLeavesNoConsent() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        PrivacyFragment fragment = show(activity, answers);

        fragment.requireView().findViewById(R.id.rent_privacy_disagree).performClick();

        assertEquals(1, answers.size());
        assertFalse(answers.get(0));
        assertFalse(PrivacyUtils.isPrivacyAgreed(activity));
    }
}
