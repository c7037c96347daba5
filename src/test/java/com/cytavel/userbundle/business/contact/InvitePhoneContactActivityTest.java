package com.cytavel.userbundle.business.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The contact invite page opened by its manifest entry: the phone's contacts under their letters, as
 * the server marks them (a user registered, the signed-in user's own number left out); an invite sent
 * through the server; a contact invited already has no invite button; a phone without contacts shows
 * the empty view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class InvitePhoneContactActivityTest {

    /**
     * The phone's contacts as the contacts provider gives their phone rows (name, number) in the phone
     * book's order, with its address book index (each letter and its row count) when asked for it.
     */
    public static class PhoneContacts extends ContentProvider {
        /** name, number, letter: in the phone book's order. */
        static final List<String[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            List<String> titles = new ArrayList<>();
            List<Integer> counts = new ArrayList<>();
            for (String[] row : rows) {
                cursor.addRow(new Object[]{row[0], row[1]});
                if (titles.isEmpty() || !titles.get(titles.size() - 1).equals(row[2])) {
                    titles.add(row[2]);
                    counts.add(0);
                }
                counts.set(counts.size() - 1, counts.get(counts.size() - 1) + 1);
            }
            if ("true".equals(uri.getQueryParameter(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX))) {
                Bundle index = new Bundle();
                index.putStringArray(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_TITLES, titles.toArray(new String[0]));
                index.putIntArray(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_COUNTS, counts.stream().mapToInt(Integer::intValue).toArray());
                cursor.setExtras(index);
            }
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Before
    public void setUp() throws Exception {
        BackendClient.signIn(app, backend, "13800000081");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        PhoneContacts.rows.clear();
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
    }

    private InvitePhoneContactActivity open() {
        Intent intent = new Intent().setClassName(app, "com.cytavel.userbundle.business.contact.InvitePhoneContactActivity");
        assertTrue(app.getPackageManager().resolveActivity(intent, 0) != null);
        return (InvitePhoneContactActivity) Robolectric.buildActivity(InvitePhoneContactActivity.class, intent).setup().get();
    }

    /** The text of the last toast (the app's toasts show their text in their own view while it is in front). */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void theContactsShowUnderTheirLettersAsTheServerMarksThemAndAnInviteIsSent() throws Exception {
        PhoneContacts.rows.add(new String[]{"Anna", "138-0000-0001", "A"});
        PhoneContacts.rows.add(new String[]{"Ben", "13800000003", "B"});
        PhoneContacts.rows.add(new String[]{"Bob", "+86 138 0000 0002", "B"});
        PhoneContacts.rows.add(new String[]{"Me", "13800000081", "M"});
        backend.state().login("13800000002");
        InvitePhoneContactActivity page = open();
        ListView list = page.findViewById(R.id.phone_contacts_listview);
        BackendClient.await(() -> list.getAdapter() != null);

        ListAdapter rows = list.getAdapter();
        assertEquals(5, rows.getCount());
        assertEquals("A", rowText(list, 0, R.id.invite_contact_alpha));
        assertEquals("Anna", rowText(list, 1, R.id.contact_info_user_name));
        assertEquals("B", rowText(list, 2, R.id.invite_contact_alpha));
        assertEquals("Ben", rowText(list, 3, R.id.contact_info_user_name));
        assertEquals(page.getString(R.string.str_phone_contact_registered), rowText(list, 4, R.id.invite_contact_tv));
        assertFalse(rows.getView(4, null, list).findViewById(R.id.invite_contact_tv).isEnabled());

        rows.getView(3, null, list).findViewById(R.id.invite_contact_tv).performClick();
        BackendClient.await(() -> page.getString(R.string.me_invite_sent).equals(latestToast()));
        assertEquals(page.getString(R.string.me_invite_sent), latestToast());
        @SuppressWarnings("unchecked")
        Set<String> invited = (Set<String>) backend.state().extra.get("me.invited." + backend.state().tokens.values().stream()
                .filter(u -> u.phone.equals("13800000081")).findFirst().get().guid);
        assertTrue(invited.contains("13800000003"));
    }

    @Test
    public void aContactInvitedAlreadyHasNoInviteButton() throws Exception {
        PhoneContacts.rows.add(new String[]{"Ben", "13800000003", "B"});
        InvitePhoneContactActivity first = open();
        ListView firstList = first.findViewById(R.id.phone_contacts_listview);
        BackendClient.await(() -> firstList.getAdapter() != null);
        firstList.getAdapter().getView(1, null, firstList).findViewById(R.id.invite_contact_tv).performClick();
        BackendClient.await(() -> first.getString(R.string.me_invite_sent).equals(latestToast()));

        InvitePhoneContactActivity again = open();
        ListView list = again.findViewById(R.id.phone_contacts_listview);
        BackendClient.await(() -> list.getAdapter() != null);
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.invite_contact_tv).getVisibility());
    }

    @Test
    public void aPhoneWithoutContactsShowsTheEmptyView() {
        InvitePhoneContactActivity page = open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.contacts_empty_view).getVisibility());
        assertEquals(page.getString(R.string.str_hint_can_invite_contacts_empty),
                ((TextView) page.findViewById(R.id.empty_tv)).getText().toString());
    }
}
